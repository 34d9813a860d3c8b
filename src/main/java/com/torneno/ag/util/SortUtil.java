package com.torneno.ag.util;

import java.util.Arrays;
import java.util.Comparator;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;

public class SortUtil {
  
  private SortUtil(){
  }
  
  /**
   *  The array of beans, a String that specifies a property of the beans to sort by,
   *  and an int (0 = ascending; 1 = descending) indicating whether or not to sort ascending are passed in. 
   *  The property to be sorted
   *  will be an attribute of the bean if it is recognizable through the BeanUtils class. If not, the sorting will be done 
   *  unsuccessfully.
   */
  public static Object[] sort(Object[] pCol_, String propertyName_, int sortOrder_) {
    boolean isDebug = LOG.isDebugEnabled();
    if (isDebug) {
      LOG.debug("in method sort");
    }
    // Sorts in place and returns the same array; null or fewer than two elements come back
    // untouched.
    if (pCol_ != null && pCol_.length > 1) {
      Object temp = pCol_[0];
      // Arrays.sort on objects is stable, so beans that compare equal, including after an error,
      // keep their input order.
      Arrays.sort(pCol_, new Compare(propertyName_, temp, sortOrder_));
      if (isDebug) {
        LOG.debug("bean array sorted");
      }
    }
    return pCol_;
  }

  /**
   * Caution should be taken with this. Any gets called in this loop is called multiple times. Use with caution!
   */
  protected static class Compare implements Comparator {
    protected String _propertyName;
    protected Object _obj;
    protected int    _sortOrder;
    
    public Compare(String propertyName_, Object temp_, int sortOrder_) {
      _propertyName = propertyName_;
      _sortOrder = sortOrder_;
      
    }
    
    @Override
    public int compare(Object o1_, Object o2_) {
      try {
        String s1 = BeanUtils.getProperty(o1_, _propertyName);
        String s2 = BeanUtils.getProperty(o2_, _propertyName);
        try {
          // When both values parse as int they compare numerically, so ascending puts "9" before
          // "10". Values outside the int range fall through to text order.
          Integer int1 = new Integer(s1);
          Integer int2 = new Integer(s2);
          if(_sortOrder == 0)
            return (int1.compareTo(int2));
          else
            return (int2.compareTo(int1));
        }
        catch (NumberFormatException e) {
          // an integer sorts before a text, so that mixed values keep one order
          if (isInteger(s1) != isInteger(s2)) {
            // Ascending ["b", "10", "A"] gives "10", "A", "b"; descending reverses it.
            int kind = isInteger(s1) ? -1 : 1;
            return _sortOrder == 0 ? kind : -kind;
          }
          if(_sortOrder == 0)
            return (s1.toLowerCase().compareTo(s2.toLowerCase()));
          else
            return (s2.toLowerCase().compareTo(s1.toLowerCase()));
        }
      }
      catch (Exception e) {
        // Any failure reading or comparing the property makes the pair count as equal.
        LOG.error("Error caught while sorting.", e);
        return 0;
      }
    }

    private static boolean isInteger(String s_) {
      try {
        new Integer(s_);
        return true;
      }
      catch (NumberFormatException e) {
        return false;
      }
    }
  }

  private static final Logger LOG = Logger.getLogger(SortUtil.class);
}
