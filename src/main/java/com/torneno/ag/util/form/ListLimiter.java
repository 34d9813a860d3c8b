package com.torneno.ag.util.form;

import com.torneno.ag.GroupConstantsConfiguration;
import com.torneno.ag.constant.Constants;
import com.torneno.ag.util.bean.ListLimiterBean;
import com.torneno.suite.cfg.ConfigurationFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class ListLimiter extends ArrayIdsForm implements Constants {

    private static final Logger LOG = Logger.getLogger(ListLimiter.class);

    // Holds the current list, size and pointer of the list being paged
    private HashMap _params = new HashMap();

    // the current sub-list
    private ArrayList _sal = new ArrayList();

    private HashMap ListLimiterCache = new HashMap();
    private ListLimiterBean llb = new ListLimiterBean();

    private final GroupConstantsConfiguration config;
    
    public ListLimiter() {
      this(ConfigurationFactory.getConfiguration(GroupConstantsConfiguration.class));
    }
    public ListLimiter(GroupConstantsConfiguration config) {
      this.config = config;
    }
    

    /**
     * Performs the actual list limiting operation and creates and gets session
     * attributes.
     * 
     * newsize_ tells the method that a new limited size is being requested for
     * the current set; raction_ tells the method that a request for the next or
     * previous sub-set was made, raction_="next" or "prev"
     * 
     * action_ tells the method if it is ready to use the passed objects array
     * or a cached object; possible values are NEW_LIST (0) and OLD_LIST (1)
     * 
     * oa_ is to be the array of objects that you intend to prev/next
     * 
     * initialsize_ is the forms sent in value for root page size.
     */
    public void limit(HttpServletRequest q_, String newsize_, String raction_,
            int action_, Object[] oa_, String initialsize_) {
      
      boolean IS_DEBUG = LOG.isDebugEnabled();

        HttpSession s = q_.getSession();

        if (IS_DEBUG) {
        	LOG.debug("llbid in req is: " + q_.getParameter("llbid"));
        	LOG.debug("newsize: " + newsize_ + " raction: " + raction_
                + " action: " + action_);
        }

        try {
            // get llb's from session if available
            if (s.getAttribute("ListLimiterCache") != null) {
                // Session entries are merged into this instance's map and overwrite any entries
                // with the same id.
                ListLimiterCache.putAll((HashMap) s
                        .getAttribute("ListLimiterCache"));
            } else {
              if (IS_DEBUG) LOG.debug("ListLimiterCache doesn't exist in session");
            }

            if (action_ == NEW_LIST) {

                // remove last llb, if exists
            	if("groupserver".equals(config.getApplicationName())) {
					// Only for the "groupserver" application is the cache cleared, so a new list
					// replaces earlier ones there. Elsewhere entries accumulate.
					ListLimiterCache.clear();
				}

                String llbid;

                // if a pid exists in request; most likely a printable format
                // fires another action to get limited version of results
                if (q_.getParameter("pid") != null) {
                    // pid takes precedence over $i, and both ids get a "p" prefix. Without either,
                    // the id is the cache size, for example "3" when three entries are cached.
                    llbid = "p" + q_.getParameter("pid");
                } else {
                    if (q_.getParameter("$i") != null) {
                        llbid = "p" + q_.getParameter("$i");
                    } else {
                        llbid = String.valueOf(ListLimiterCache.size());
                    }

                }

                llb.setLlbid(llbid);
                llb.setSptr("0");

                llb.setCa(oa_);

                llb.setSsize(initialsize_);

            } else if (action_ == OLD_LIST) {
                // get the requested llb from the request object
                String llbid = q_.getParameter("llbid");
                // A missing or unknown llbid yields null here. The NullPointerException that
                // follows is caught and logged below.
                llb = (ListLimiterBean) ListLimiterCache.get(llbid);
            } else {
            	if (IS_DEBUG) LOG.debug("action must be NEW_LIST or OLD_LIST (0 or 1)");
            }

            LOG.debug("llb.getLlbid(): " + llb.getLlbid());

            // don't deactivate prev and next tabs just yet
            llb.setNextStatus("a");
            llb.setPrevStatus("a");

            // Refresh the selected value of the drop down box
            if (q_.getAttribute("dropDownSelectedValue") != null) {
                llb.setDropDownSelectedValue(q_.getAttribute(
                        "dropDownSelectedValue").toString());
            }

            _params.put("ca", llb.getCa());
            _params.put("ssize", llb.getSsize());
            _params.put("sptr", llb.getSptr());

        } catch (Exception e) {
            LOG.error(e, e);
        }

        // construct the local arraylist
        ArrayList cal = new ArrayList(Arrays.asList((Object[]) _params.get("ca")));
        if (IS_DEBUG) LOG.debug("cal.size(): " + cal.size());

        int size;
        int ptr;

        if (newsize_ != null) {
            // then a new size is being requested for the set
            if (IS_DEBUG) LOG.debug("new size requested.");
            // A new page size always restarts paging at the first element.
            this.llb.setSsize(newsize_);
            this.llb.setSptr("0");

            size = Integer.parseInt(newsize_);
            ptr = 0;

        } else {
        	if (IS_DEBUG) LOG.debug("getting old limited size and ptr from session");
            size = Integer.parseInt((String) _params.get("ssize"));
            ptr = Integer.parseInt((String) _params.get("sptr"));
        }

        if (raction_ != null) {
        	if (IS_DEBUG) LOG.debug("prev/next requested.");
            if (raction_.equals("prev"))
                if (ptr != 0) {
                    // Moves back one page unless already at 0. For example, ptr 20 with size 10
                    // becomes 10.
                    ptr = ptr - size;
                }

            if (raction_.equals("next"))
                if ((ptr + size) <= (cal.size() - 1)) {
                    ptr = ptr + size;
                }
            llb.setSptr(String.valueOf(ptr));
        }

        if (IS_DEBUG) LOG.debug("getting session sub array of length " + size
            + " starting at index " + ptr);

        // Pointer on the last element gives that single item. A page running past the end is cut
        // at the last index: with 25 items, ptr 20 and size 10 it covers indices 20 to 24.
        // Otherwise exactly size items are taken.
        if (ptr == (cal.size() - 1)) {
            // pointer is on the last element
            _sal.clear();
            _sal.add(0, cal.get(ptr));
        } else if ((ptr + size) > (cal.size())) {
            _sal.clear();
            _sal.addAll(0, getSubArrayList(ptr, (cal.size() - 1), cal));
        } else {
            _sal.clear();
            _sal.addAll(0, getSubArrayList(ptr, (ptr + size) - 1, cal));
        }
        // disable previous tab if ptr is 0
        if (ptr == 0) {
            if (IS_DEBUG) LOG.debug("deactivate previous");
            llb.setPrevStatus("d");
        }

        // disable next tab if larger than set size
        if ((ptr + size) >= (cal.size())) {
            if (IS_DEBUG) LOG.debug("deactivate next");
            llb.setNextStatus("d");
        }

        if (IS_DEBUG) LOG.debug("setting sub-array of size " + _sal.size()
            + " into session bean.");

        llb.setSa(_sal.toArray());

        if (IS_DEBUG) LOG.debug("putting llb with a key of " + llb.getLlbid());
        // Stored back in the session under its id so a later OLD_LIST call with this llbid finds
        // it.
        ListLimiterCache.put(llb.getLlbid(), llb);
        s.setAttribute("ListLimiterCache", ListLimiterCache);

        // add llb to request scope
        q_.setAttribute("llb", llb);

    }

    // gets the requested sub-list
    public ArrayList getSubArrayList(int fromIndex_, int toIndex_, ArrayList al_) {

        // toIndex_ is inclusive, so add one
        ArrayList subal = new ArrayList(al_.subList(fromIndex_, toIndex_ + 1));

        return subal;
    }

}
