/*
 * Converts between web form beans and service objects for users, groups, group types, attributes
 * and rule sets, checks submitted group attribute values, and wraps several multi-service
 * workflows. Each form-to-object converter copies fields one by one and returns an empty object
 * for null input; each array variant maps element by element and returns an empty array for null.
 * The image helpers upload a user's or group's picture into a system image folder, naming the
 * document after the username or group id, and resize user pictures. User creation is announced to
 * a series of services under one shared retry budget, while group deletion is announced with each
 * failure logged and skipped. The activation methods push a user's member and administrator group
 * ids into the process design and analytics services. The only shared mutable state is two lazily
 * cached image folder ids.
 */
package com.torneno.ag.util;

import com.torneno.ac.util.ActionUtils;
import com.torneno.ag.constant.Constants;
import com.torneno.ag.group.form.AttributeForm;
import com.torneno.ag.group.form.GroupDataForm;
import com.torneno.ag.group.form.GroupFindForm;
import com.torneno.ag.group.form.GroupTypeForm;
import com.torneno.ag.group.form.RuleSetForm;
import com.torneno.ag.user.form.UserDataForm;
import com.torneno.ag.user.form.UserFindForm;
import com.torneno.exceptions.AppianException;
import com.torneno.globalization.CalendarUtils;
import com.torneno.i18n.LocaleUtils;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.services.ProcessKougarServiceConfig;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.collaboration.FolderService;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidAnonymousUserException;
import com.torneno.suiteapi.common.exceptions.InvalidAttributeValueException;
import com.torneno.suiteapi.common.exceptions.InvalidForumException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.forums.Forum;
import com.torneno.suiteapi.knowledge.Document;
import com.torneno.suiteapi.personalization.Attribute;
import com.torneno.suiteapi.personalization.AttributeType;
import com.torneno.suiteapi.personalization.Condition;
import com.torneno.suiteapi.personalization.Expression;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupSearch;
import com.torneno.suiteapi.personalization.GroupSecurityType;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.GroupType;
import com.torneno.suiteapi.personalization.GroupTypeService;
import com.torneno.suiteapi.personalization.RuleSet;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserProfile;
import com.torneno.suiteapi.personalization.UserProfileService;
import com.torneno.suiteapi.personalization.UserRank;
import com.torneno.suiteapi.personalization.UserSearch;
import com.torneno.suiteapi.personalization.UserService;
import com.torneno.suiteapi.portal.AdministrationService;
import com.torneno.suiteapi.process.ProcessDesignService;
import com.torneno.suiteapi.process.ProcessExecutionService;
import com.torneno.suiteapi.process.analytics2.ProcessAnalyticsService;
import com.torneno.suiteapi.web.portal.PortalState;
import com.torneno.util.DateTimeUtils;
import com.ibm.icu.text.DateFormat;

import java.io.IOException;
import java.lang.reflect.Array;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.Callable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.upload.FormFile;

/**
 * Holds only static helpers; implementing Constants lets the TYPE_* attribute codes and
 * ACTION_USER_ALL be used here unqualified.
 */
public class Utilities implements Constants {

  private final static String _loggerName = Utilities.class.getName();
  /**
   * Shared by every method here; prepFindUser writes its progress messages here but sends its
   * errors to the logger the caller passes in.
   */
  private static final Logger LOG = Logger.getLogger(_loggerName);
  
  /**
   * Match operator code set as the default operator on user email, first and last name and on
   * group name whenever the form leaves that operator unset.
   */
  private final static Integer CONTAINS_OPERATOR = new Integer(7);

  /**
   * Request attribute name under which prepFindUser stores the system administrator flag for the
   * view.
   */
  private final static String IS_SYSTEM_ADMIN_KEY = "isSystemAdmin";
  /**
   * User type id that a profile's getUserTypeId must equal for prepFindUser to set the
   * administrator flag to true.
   */
  private final static Long SYSTEM_ADMIN_TYPE_ID = new Long(1);

  /**
   * Compared with Condition.getDataTypeId in getRuleSetFormFromRuleSet to pick the conditions
   * whose stored value is turned into date text.
   */
  private final static Long DATA_TYPE_DATE = new Long(5L);

  /**
   * Filled on the first uploadImageForUser call and then reused by every later call in the JVM; it
   * is never refreshed.
   */
  private static Long PICTURE_FOLDER_ID = null;
  
  /**
   * Maximum width passed to resizeImageInContent for every uploaded user profile picture.
   */
  private static final int MAXIMUM_PROFILE_PICTURE_WIDTH = 300;

  /**
   * Filled on the first getImageIdForGroup call; it is cached apart from PICTURE_FOLDER_ID, though
   * both come from the same "image_folder_id" lookup.
   */
  private static Long SYSTEM_IMAGE_FOLDER_ID = null;

  /**
   * Rank name that prepFindUser treats as no rank filter, like a null rank name.
   */
  private static final String ANY_RANK_NAME = "Any";

  /**
   * Total failed attempts allowed across all services in one userCreationNotifications call, not
   * per service.
   */
  private static final int RETRY_USER_CREATION = 50;
  /**
   * Pause after each failed notification; with a budget of 50 failures, one call sleeps at most 50
   * × 200 ms = 10 s in total.
   */
  private static final long RETRY_USER_CREATION_MS = 200L;

  /**
   * Caps a result array at max entries and records in the "toomanyresults" request attribute
   * whether it was cut. Null input, or input with at most max entries, is returned as the same
   * array with the flag FALSE; max must not be negative.
   */
  public static Object[] handleTooManyResults(Object[] results, int max, HttpServletRequest request) {
    if (results == null || results.length <= max) {
      request.setAttribute("toomanyresults", Boolean.FALSE);
      return results;
    }
    else {
      // The copy takes the runtime class of the first element, so callers can cast it back to
      // their own array type. For example, 250 GroupDataForm results with max 200 give a
      // GroupDataForm[200] holding the first 200 entries, and the flag is TRUE.
      Object[] results2 = (Object[])Array.newInstance(results[0].getClass(), max);
      int n = results2.length;
      for (int i = 0; i < n; i++)
        results2[i] = results[i];
      request.setAttribute("toomanyresults", Boolean.TRUE);
      return results2;
    }
  }

  /**
   *  Convert a given username to a name suitable for an image document
   *  by replacing any '.' chars with '_' chars.
   */
  protected static String getDocumentNameForUser(String username_) {
    return username_ == null ? null : username_.replace('.', '_');
  }


  /**
   * Group images are named by the decimal id, so 42 becomes "42"; getImageIdForGroup and
   * uploadImageForGroup both use this name, which is how a lookup finds an upload.
   */
  protected static String getDocumentNameForGroup(Long groupId_) {
  	return groupId_ == null ? null : groupId_.toString();
  }

  /**
   * Works on the current version of a stored image: it takes the first downloaded document's
   * internal file, resizes it to at most maxWidth, and then updates the recorded size of that
   * version.
   */
  public static void resizeImageInContent(Long imageContentId, int maxWidth, ServiceContext sc) 
          throws InvalidContentException, InvalidVersionException, PrivilegeException, IOException {
      ContentService cs = ServiceLocator.getContentService(sc);
      Document doc = cs.download(imageContentId, Content.VERSION_CURRENT, true)[0];
      String fileName = doc.getInternalFilename();
      
      // The same path is passed as source and target, so the stored file is overwritten in place
      // and no new version is created.
      ImageUtilities.saveJpgImageAs(fileName, fileName, maxWidth);
      // Runs after the rewrite so the version's stored size matches the new file; if it were
      // skipped the size would still describe the original upload.
      cs.setSizeOfDocumentVersion(doc.getCurrentContentId());
  }

  /**
   *  Given a group id, return the id of the group's image stored in the system
   *  image folder, if it exists.
   */

  public static Long getImageIdForGroup(Long groupId_, FolderService fs_) throws Exception {
    String documentName = getDocumentNameForGroup(groupId_);
    // The folder id is looked up through the first caller's FolderService and then reused for
    // every later call, whatever service is passed.
    if(SYSTEM_IMAGE_FOLDER_ID == null)
  	  SYSTEM_IMAGE_FOLDER_ID = fs_.getSystemFolderId("image_folder_id");
    com.torneno.suiteapi.collaboration.Document[] docs = fs_.getDocumentsByName(SYSTEM_IMAGE_FOLDER_ID, documentName);
    // A null or empty result gives null; when several documents share the name, the id of the
    // first one returned is used.
    return (docs == null || docs.length == 0) ? null : docs[0].getId();
  }

  /**
   * Uploads a user's profile picture as the document named by getDocumentNameForUser, resizes it
   * to MAXIMUM_PROFILE_PICTURE_WIDTH and regenerates that user's thumbnails. The caller's rights
   * are checked first, and the later service work runs under an administrator context.
   */
  public static com.torneno.suiteapi.collaboration.Document uploadImageForUser(
      final FormFile file_, String username_, String currentUsername_,
      UserService us_, final ActionServlet servlet_, final UserPhotoFactory userPhotoFactory
  ) throws Exception {
    // Only have permissions to edit user profile if have user permission ALL
    Boolean[] permissionIds =
            us_.getUserActions(currentUsername_, ACTION_USER_ALL);
    // Only the third flag returned for ACTION_USER_ALL is read; when it is false a
    // PrivilegeException with the localized permission-denied text is thrown before anything is
    // uploaded.
    if (!permissionIds[2])
    {
      throw new PrivilegeException(
              com.torneno.ac.Constants.TEXT_BUNDLE.getString("error.ac.permissionDenied"));
    }

    // A final local copy, because the anonymous Callable below captures it.
    final String username = username_;
    String imageName = getDocumentNameForUser(username);

    final User admin = ServiceLocator.getAdministratorUser();
    // This administrator context serves both the folder id lookup and the resize, so neither
    // depends on the current user's rights.
    final ServiceContext context = WebServiceContextFactory.getServiceContext(admin);

    FolderService adminFs = ServiceLocator.getFolderService(context);
    // The folder id is cached in the shared static field and fetched only once per JVM.
    if (PICTURE_FOLDER_ID == null) {
    	PICTURE_FOLDER_ID = adminFs.getSystemFolderId("image_folder_id");
    }

    // must be run as administrator so the new document (or version) can be created
    final com.torneno.suiteapi.collaboration.Document image = ActionUtils.uploadImageWithNameAsUser(file_, imageName, PICTURE_FOLDER_ID, servlet_, ConfigurationFactory.getConfiguration(SuiteConfiguration.class).getUsername(), true);

    // The resize runs before the thumbnail job is started, so the file has been rewritten by the
    // time the thumbnails are built.
    resizeImageInContent(image.getId(), MAXIMUM_PROFILE_PICTURE_WIDTH, context);
    
    // Builds the thumbnails from the uploaded document id and then calls
    // removeUserImageAndThumbnailsFromCache on the same UserPhoto; the null it returns is ignored.
    Callable<?> generateThumbnails = new Callable() {
      public Object call() throws Exception {
        UserPhoto photo = userPhotoFactory.get(username);
        photo.generateThumbnails(image.getId(), false);
        photo.removeUserImageAndThumbnailsFromCache();
        return null;
      }
    };
    // The thumbnail job is handed to SpringSecurityContextHelper.runAsAdmin rather than run in the
    // current security context.
    SpringSecurityContextHelper.runAsAdmin(generateThumbnails);

    // The uploaded document is returned; its content has now been resized in place.
    return image;
  }

  /**
   * Uploads a group image under the group's id as its name, with the same permission check as
   * uploadImageForUser, but it neither resizes the image nor builds thumbnails.
   */
  public static com.torneno.suiteapi.collaboration.Document uploadImageForGroup(FormFile file_, Long groupId_, String currentUsername_,
  																					 UserService us_, ActionServlet servlet_)
      throws Exception {
    // Only have permissions to edit user profile if have user permission ALL
    Boolean[] permissionIds =
            us_.getUserActions(currentUsername_, ACTION_USER_ALL);
    // Reads the same third ACTION_USER_ALL flag as the user upload and throws before any upload
    // when it is false.
    if (!permissionIds[2])
    {
      throw new PrivilegeException(
              com.torneno.ac.Constants.TEXT_BUNDLE.getString("error.ac.permissionDenied"));
    }

    String imageName = getDocumentNameForGroup(groupId_);

    // must be run as administrator so the new document (or version) can be created
    User admin = ServiceLocator.getAdministratorUser();
    ServiceContext context = WebServiceContextFactory.getServiceContext(admin);
    FolderService adminFsvc = ServiceLocator.getFolderService(context);

    // This folder id is fetched on every call, unlike the user upload path, which reuses the
    // cached PICTURE_FOLDER_ID.
    Long folderId = adminFsvc.getSystemFolderId("image_folder_id");

    com.torneno.suiteapi.collaboration.Document image = ActionUtils.uploadImageWithNameAsUser(file_, imageName, folderId, servlet_, ConfigurationFactory.getConfiguration(SuiteConfiguration.class).getUsername(), true);
    return image;
  }

  /**
   * Returns null for null input, otherwise the same value widened to a Long.
   */
  public static Long IntegerToLong(Integer intObj_) {
    Long lObj =  intObj_ != null ? new Long(intObj_.intValue()) : null;
    return lObj;
  }

  /**
   * Returns null for null input; values outside the int range wrap, so 2147483648L becomes
   * -2147483648.
   */
  public static Integer LongToInteger(Long lObj_) {
    Integer intObj =  lObj_ != null ? new Integer(lObj_.intValue()): null;
    return intObj;
  }

  /**
   * Builds a service Attribute from a form, turning numeric text into a Number with the caller's
   * locale. A null form gives an empty Attribute with no name, type or value.
   */
  public static Attribute getAttributeFromAttributeForm(
		  AttributeForm aForm_, Locale currentLocale_)
                throws ParseException
  {
    Attribute aPub = new Attribute();
    if (aForm_ == null)
      return aPub;

    aPub.setName(aForm_.getName());
    aPub.setType(aForm_.getType());

    // Numeric values arrive as locale formatted text and are parsed here
    Object value = aForm_.getValue();


    int type = aForm_.getType();
    // Date attributes take the form's separate date value, and the text in getValue is ignored.
    if (type == TYPE_DATE)
             aPub.setValue(aForm_.getDateValue());
    else if(type == TYPE_INTEGER || type == TYPE_FLOAT) {
    	// Parses by locale: under a German locale "1.234,5" gives 1234.5, and under a US locale
    	// "1,234" gives 1234. The value must be non-null here; text that does not start with a
    	// number throws ParseException to the caller.
    	NumberFormat nf = NumberFormat.getInstance(currentLocale_);
    	aPub.setValue(nf.parse(value.toString()));
    }
    else
    	aPub.setValue(aForm_.getValue());

    return aPub;
  }

  /**
   * Converts element by element in the same order; a null array gives an empty array, and each
   * null element becomes an empty Attribute.
   */
  public static Attribute[] getAttributesFromAttributeForms(AttributeForm[] aForm_, Locale currentLocale_)
                throws ParseException
  {
    Attribute[] aPub;
    if (aForm_ != null)
    {
      int numAttributes = aForm_.length;
      aPub = new Attribute[numAttributes];
      for (int i = 0; i < numAttributes; i++)
        aPub[i] = getAttributeFromAttributeForm(aForm_[i], currentLocale_);
    }
    else
      aPub = new Attribute[0];

    return aPub;
  }

  /**
   * Copies a group form into a Group, widening the Integer ids to Long and reading the delegated
   * creation flag with stringToBool; a null form gives an empty Group.
   */
  public static Group getGroupFromGroupDataForm(
		  GroupDataForm gdf_, Locale currentLocale_)
                  throws ParseException
  {
    Group g = new Group();
    if (gdf_ != null)
    {
      g.setAttributes(getAttributesFromAttributeForms(gdf_.getGatt(), currentLocale_));
      g.setCreated(gdf_.getTsc());
      g.setCreator(gdf_.getGcn());
      g.setDescription(gdf_.getGdesc());
      g.setGroupName(gdf_.getGn());
      g.setGroupTypeId(IntegerToLong(gdf_.getGtid()));
      g.setGroupTypeName(gdf_.getGtn());
      g.setId(IntegerToLong(gdf_.getGid()));
      g.setLastModified(gdf_.getTsm());
      g.setMemberPolicyId(IntegerToLong(gdf_.getGmpid()));
      g.setParentId(IntegerToLong(gdf_.getPid()));
      g.setParentName(gdf_.getPn());
      g.setSecurityMapId(IntegerToLong(gdf_.getGstid()));
      g.setViewingPolicyId(IntegerToLong(gdf_.getGmvpid()));
      // Only "true", "yes" or "on", in any letter case, turn delegated creation on; null or any
      // other text turns it off.
      g.setDelegatedCreation(stringToBool(gdf_.getDelegatedCreation()));
      g.setMemberPolicyName(gdf_.getGmpnm());
      g.setViewingPolicyName(gdf_.getGmvpnm());
      g.setSecurityMapName(gdf_.getGstnm());
    }
    return g;
  }

  /**
   * Case-insensitive test: "Yes" and "ON" give true, while null, "1" and "false" give false. It is
   * stricter than stringToBoolean.
   */
  private static final boolean stringToBool(String s_)
  {
    if (s_ == null)
    {
      return false;
    }
    return "true".equalsIgnoreCase(s_) || "yes".equalsIgnoreCase(s_) ||
           "on".equalsIgnoreCase(s_);
  }

  /**
   * Builds a group search from the find form; a null form gives an empty GroupSearch.
   */
  public static GroupSearch getGroupSearchFromGroupFindForm(GroupFindForm gff_)
  {
    GroupSearch gs = new GroupSearch();
    if (gff_ != null)
    {
      gs.setCreated(gff_.getTsc());
      gs.setCreator(gff_.getGcn());
      gs.setGroupName(gff_.getGn());
      gs.setGroupTypeName(gff_.getGtn());
      gs.setLastModified(gff_.getTsm());
      gs.setParentName(gff_.getPn());

      // Only a positive security map id filters the search; null, 0 or a negative id clears the
      // filter.
      if (gff_.getGstid() != null && gff_.getGstid().intValue() > 0) {
        gs.setSecurityMapId(IntegerToLong(gff_.getGstid()));
      }
      else {
        gs.setSecurityMapId(null);
      }

      Integer tempInteger;

      // Each operator is copied only when the form sets it, so GroupSearch keeps its own defaults
      // for the rest.
      if ((tempInteger = gff_.getOgcn()) != null)
        gs.setOperatorCreator(tempInteger);
      if ((tempInteger = gff_.getOtsc()) != null)
        gs.setOperatorCreated(tempInteger);
      if ((tempInteger = gff_.getOtsm()) != null)
        gs.setOperatorLastModified(tempInteger);
      if ((tempInteger = gff_.getOgn()) != null)
        gs.setOperatorGroupName(tempInteger);
      if ((tempInteger = gff_.getOgtn()) != null)
        gs.setOperatorGroupTypeName(tempInteger);
      if ((tempInteger = gff_.getOpn()) != null)
        gs.setOperatorParentName(tempInteger);
      if ((tempInteger = gff_.getOgstid()) != null)
        gs.setOperatorSecurityMapId(tempInteger);
    }
    return gs;
  }

  /**
   * Copies a group type form, including its attribute list, into a GroupType; a null form gives an
   * empty GroupType.
   */
  public static GroupType getGroupTypeFromGroupTypeForm(
		  GroupTypeForm gtf_, Locale currentLocale_)
                  throws ParseException
  {
    GroupType gt = new GroupType();
    if (gtf_ != null)
    {
      gt.setAttributes(getAttributesFromAttributeForms(gtf_.getGatt(), currentLocale_));
      gt.setCreated(gtf_.getTsc());
      gt.setCreator(gtf_.getGtcn());
      gt.setDescription(gtf_.getGtd());
      gt.setGroupTypeName(gtf_.getGtn());
      gt.setId(IntegerToLong(gtf_.getGtid()));
      gt.setLastModified(gtf_.getTsm());
    }

    return gt;
  }

  /**
   * Copies only the nine account fields into a User, with no profile fields; a null form gives an
   * empty User.
   */
  public static User getUserFromUserDataForm(UserDataForm udf_)
  {
    User user = new User();
    if (udf_ != null)
    {
      user.setDisplayName(udf_.getPfn());
      user.setEmail(udf_.getE());
      user.setFirstName(udf_.getFn());
      user.setId(IntegerToLong(udf_.getId()));
      user.setLastName(udf_.getLn());
      user.setMiddleName(udf_.getMn());
      user.setPassword(udf_.getPw());
      user.setSocialSecurityNumber(udf_.getSsno());
      user.setUsername(udf_.getUn());
    }
    return user;
  }

  /**
   * Overwrites the editable contact, address, title and user type fields on the given profile and
   * returns that same object. Id, username, passwords, custom fields and timestamps are not
   * touched. A null form leaves the profile unchanged, and a non-null form needs a non-null
   * profile.
   */
  public static UserProfile getUpdatedProfileFromUserDataForm(UserProfile userProfile, UserDataForm udf_)
  {
    if (udf_ != null)
    {
      userProfile.setFirstName(udf_.getFn());
      userProfile.setDisplayName(udf_.getPfn());
      userProfile.setMiddleName(udf_.getMn());
      userProfile.setLastName(udf_.getLn());
      userProfile.setEmail(udf_.getE());
      userProfile.setPhoneMobile(udf_.getMph());
      userProfile.setPhoneOffice(udf_.getOph());
      userProfile.setPhoneHome(udf_.getHph());
      userProfile.setAddress1(udf_.getAddr1());
      userProfile.setAddress2(udf_.getAddr2());
      userProfile.setAddress3(udf_.getAddr3());
      userProfile.setCity(udf_.getAddrcity());
      userProfile.setState(udf_.getAddrstate());
      userProfile.setProvince(udf_.getAddrprov());
      userProfile.setZipCode(udf_.getAddrzip());
      userProfile.setCountry(udf_.getAddrcountry());
      userProfile.setSupervisorName(udf_.getSn());
      userProfile.setTitleId(IntegerToLong(udf_.getRnkid()));
      userProfile.setTitleName(udf_.getRnknm());
      userProfile.setUserTypeId(IntegerToLong(udf_.getUt()));
      userProfile.setUserTypeName(udf_.getUtn());
    }

    return userProfile;
  }


  /**
   * Builds a new 'UserProfile' object from the fields of the form.
   */
  public static UserProfile getUserProfileFromUserDataForm(UserDataForm udf_)
  {
    // Unlike getUpdatedProfileFromUserDataForm, this also copies the id, username, both passwords,
    // the ten custom fields and the timestamps; a null form gives an empty profile.
    UserProfile up = new UserProfile();
    if (udf_ != null)
    {
      up.setAddress1(udf_.getAddr1());
      up.setAddress2(udf_.getAddr2());
      up.setAddress3(udf_.getAddr3());
      up.setCity(udf_.getAddrcity());
      up.setState(udf_.getAddrstate());
      up.setCountry(udf_.getAddrcountry());
      up.setCreated(udf_.getTsc());
      up.setCustomField1(udf_.getField01());
      up.setCustomField2(udf_.getField02());
      up.setCustomField3(udf_.getField03());
      up.setCustomField4(udf_.getField04());
      up.setCustomField5(udf_.getField05());
      up.setCustomField6(udf_.getField06());
      up.setCustomField7(udf_.getField07());
      up.setCustomField8(udf_.getField08());
      up.setCustomField9(udf_.getField09());
      up.setCustomField10(udf_.getField10());
      up.setConfirmPassword(udf_.getCpw());
      up.setDisplayName(udf_.getPfn());
      up.setEmail(udf_.getE());
      up.setFirstName(udf_.getFn());
      up.setId(IntegerToLong(udf_.getId()));
      up.setLastModified(udf_.getTsm());
      up.setLastName(udf_.getLn());
      up.setMiddleName(udf_.getMn());
      up.setPassword(udf_.getPw());
      up.setPhoneMobile(udf_.getMph());
      up.setPhoneOffice(udf_.getOph());
      up.setPhoneHome(udf_.getHph());
      up.setProvince(udf_.getAddrprov());
      up.setSocialSecurityNumber(udf_.getSsno());
      up.setSupervisorName(udf_.getSn());
      up.setTitleId(IntegerToLong(udf_.getRnkid()));
      up.setTitleName(udf_.getRnknm());
      up.setUsername(udf_.getUn());
      up.setUserTypeId(IntegerToLong(udf_.getUt()));
      up.setUserTypeName(udf_.getUtn());
      up.setZipCode(udf_.getAddrzip());
    }
    return up;
  }

  /**
   * Reverse of getUserProfileFromUserDataForm; it also copies the locked flag, and ids are
   * narrowed through LongToInteger.
   */
  public static UserDataForm getUserDataFormFromUserProfile(UserProfile up_)
          {
    UserDataForm udf = new UserDataForm();
    if (up_ != null)
    {
      udf.setAddr1(up_.getAddress1());
      udf.setAddr2(up_.getAddress2());
      udf.setAddr3(up_.getAddress3());
      udf.setAddrcity(up_.getCity());
      udf.setAddrcountry(up_.getCountry());
      udf.setAddrstate(up_.getState());
      udf.setTsc(up_.getCreated());
      udf.setField01(up_.getCustomField1());
      udf.setField02(up_.getCustomField2());
      udf.setField03(up_.getCustomField3());
      udf.setField04(up_.getCustomField4());
      udf.setField05(up_.getCustomField5());
      udf.setField06(up_.getCustomField6());
      udf.setField07(up_.getCustomField7());
      udf.setField08(up_.getCustomField8());
      udf.setField09(up_.getCustomField9());
      udf.setField10(up_.getCustomField10());
      udf.setCpw(up_.getConfirmPassword());
      udf.setPfn(up_.getDisplayName());
      udf.setE(up_.getEmail());
      udf.setFn(up_.getFirstName());
      udf.setId(LongToInteger(up_.getId()));
      udf.setTsm(up_.getLastModified());
      udf.setLn(up_.getLastName());
      udf.setMn(up_.getMiddleName());
      udf.setPw(up_.getPassword());
      udf.setMph(up_.getPhoneMobile());
      udf.setOph(up_.getPhoneOffice());
      udf.setHph(up_.getPhoneHome());
      udf.setAddrprov(up_.getProvince());
      udf.setSsno(up_.getSocialSecurityNumber());
      udf.setSn(up_.getSupervisorName());
      udf.setRnkid(LongToInteger(up_.getTitleId()));
      udf.setRnknm(up_.getTitleName());
      udf.setUn(up_.getUsername());
      udf.setUt(LongToInteger(up_.getUserTypeId()));
      udf.setUtn(up_.getUserTypeName());
      udf.setAddrzip(up_.getZipCode());
      udf.setUserLocked(up_.isUserLocked());
    }
    return udf;
  }

  /**
   * Builds a user search from the find form, trimming the name fields and giving email, first and
   * last name a contains operator when the form sets none.
   */
  public static UserSearch getUserSearchFromUserFindForm(UserFindForm uff_)
  {
    UserSearch us = new UserSearch();
    if (uff_ != null)
    {
      us.setGroupName(uff_.getGn());
      us.setGroupId(IntegerToLong(uff_.getGid()));

      us.setOperatorDisplayName(uff_.getOpfn());
      us.setOperatorEmail(uff_.getOe());
      us.setOperatorFirstName(uff_.getOfn());
      us.setOperatorLastName(uff_.getOln());
      us.setOperatorMiddleName(uff_.getOmn());
      us.setOperatorSocialSecurityNumber(uff_.getOssn());
      us.setOperatorUsername(uff_.getOun());
      us.setOperatorCustomField1(uff_.getOfield01());
      us.setOperatorCustomField2(uff_.getOfield02());
      us.setOperatorCustomField3(uff_.getOfield03());
      us.setOperatorCustomField4(uff_.getOfield04());
      us.setOperatorCustomField5(uff_.getOfield05());
      us.setOperatorCustomField6(uff_.getOfield06());
      us.setOperatorCustomField7(uff_.getOfield07());
      us.setOperatorCustomField8(uff_.getOfield08());
      us.setOperatorCustomField9(uff_.getOfield09());
      us.setOperatorCustomField10(uff_.getOfield10());
      us.setOperatorSupervisorName(uff_.getOsn());
      us.setOperatorTitleName(uff_.getOrnknm());
      us.setOperatorGroupName(uff_.getOgn());

      us.setDisplayName(uff_.getPfn());
      us.setEmail(uff_.getE());

      // For example, an email of "x" with no email operator gets CONTAINS_OPERATOR; a null or
      // empty email keeps whatever operator was set.
      if(us.getEmail() != null && !"".equals(us.getEmail()) && us.getOperatorEmail() == null)
        us.setOperatorEmail(CONTAINS_OPERATOR);

      // first name is trimmed before searching
      us.setFirstName(uff_.getFn() == null ? "" : uff_.getFn().trim());

      // Because trimming has turned null into "", a blank first name never receives the default
      // operator.
      if(us.getFirstName() != null && !"".equals(us.getFirstName()) && us.getOperatorFirstName() == null)
        us.setOperatorFirstName(CONTAINS_OPERATOR);

      us.setId(IntegerToLong(uff_.getId()));
      us.setLastModified(uff_.getTsm());

      // last name is trimmed before searching
      us.setLastName(uff_.getLn() == null ? "" : uff_.getLn().trim());

      // Applies the same default rule to the trimmed last name.
      if(us.getLastName() != null && !"".equals(us.getLastName()) && us.getOperatorLastName() == null)
        us.setOperatorLastName(CONTAINS_OPERATOR);

      us.setMiddleName(uff_.getMn());
      us.setPassword(uff_.getPw());
      us.setPhoneMobile(uff_.getMph());
      us.setPhoneOffice(uff_.getOph());
      us.setPhoneHome(uff_.getHph());
      us.setProvince(uff_.getAddrprov());
      us.setSocialSecurityNumber(uff_.getSsno());
      us.setSupervisorName(uff_.getSn());
      us.setTitleId(IntegerToLong(uff_.getRnkid()));
      us.setTitleName(uff_.getRnknm());
      // username is trimmed before searching
      String userName = uff_.getUn() == null ? "" : uff_.getUn().trim();
      // The username is trimmed like the names but gets no default operator, so it keeps whatever
      // operator the form set.
      us.setUsername(userName);
      us.setUserTypeId(IntegerToLong(uff_.getUt()));
      us.setUserTypeName(uff_.getUtn());
      us.setZipCode(uff_.getAddrzip());

      us.setAddress1(uff_.getAddr1());
      us.setAddress2(uff_.getAddr2());
      us.setAddress3(uff_.getAddr3());
      us.setCity(uff_.getAddrcity());
      us.setCountry(uff_.getAddrcountry());
      us.setCreated(uff_.getTsc());
      us.setCustomField1(uff_.getField01());
      us.setCustomField2(uff_.getField02());
      us.setCustomField3(uff_.getField03());
      us.setCustomField4(uff_.getField04());
      us.setCustomField5(uff_.getField05());
      us.setCustomField6(uff_.getField06());
      us.setCustomField7(uff_.getField07());
      us.setCustomField8(uff_.getField08());
      us.setCustomField9(uff_.getField09());
      us.setCustomField10(uff_.getField10());
      us.setConfirmPassword(uff_.getCpw());
    }
    return us;
  }

  /**
   * Maps null to 0, so a missing value cannot be told apart from a real zero.
   */
  public static int IntegerToInt(Integer i_)
  {
    if (i_ != null)
      return i_.intValue();
    else
      return 0;
  }


  /**
   * Builds a display form from an Attribute, setting a type name label and normalising boolean
   * values; a null attribute gives an empty form.
   */
  public static AttributeForm getAttributeFormFromAttribute(Attribute a_)
  {
    AttributeForm aForm = new AttributeForm();
    if (a_ != null)
    {
      aForm.setName(a_.getName());
      aForm.setType(a_.getType());
      aForm.setValue(a_.getValue());

      Integer aType = a_.getType();
      // A null type becomes -1, which matches no case and is labelled "Unrecognized".
      int intAType = aType != null ? aType.intValue() : -1;
      switch(intAType)
      {
        case TYPE_BOOLEAN:
          aForm.setTnm("Boolean");
          boolean value = false;
          // Boolean values are normalised and replace the raw value copied above: "1" gives
          // "true", while null, "0" or any other text such as "2" gives "false".
          if (a_.getValue()!=null && !"0".equals(a_.getValue().toString()))
          {
            if("1".equals(a_.getValue().toString()))
            {
              value = true;
            }
          }
          else
          {
            value = false;
          }
          aForm.setValue(value ? "true" : "false");
          break;
        case TYPE_STRING:
          aForm.setTnm("String");
          break;
        case TYPE_INTEGER:
          aForm.setTnm("Integer");
          break;
        case TYPE_FLOAT:
          aForm.setTnm("Float");
          break;
        case TYPE_DATE:
          aForm.setTnm("Date");
          break;
        case TYPE_ENUMERATION:
          aForm.setTnm("Enumeration");
          break;
        case TYPE_ENTITY:
          aForm.setTnm("Entity");
          break;
        case TYPE_USER:
          aForm.setTnm("User");
          break;
        case TYPE_GROUP:
          aForm.setTnm("Group");
          break;
        default:
          aForm.setTnm("Unrecognized");
      }
    }
    return aForm;
  }

  /**
   * Converts in order and numbers each form by its position; a null array gives an empty array.
   */
  public static AttributeForm[] getAttributeFormsFromAttributes(Attribute[] a_)
  {
    AttributeForm[] aForm;
    if (a_ != null)
    {
      int numAttributes = a_.length;
      aForm = new AttributeForm[numAttributes];
      for (int i = 0; i < numAttributes; i++)
      {
        aForm[i] = getAttributeFormFromAttribute(a_[i]);
        // The aid is the zero-based position, so the third attribute gets 2; this is the same
        // index validateGroupAttributes passes when building "value"+i parameter names.
        aForm[i].setAid(new Integer(i));
      }
    }
    else
      aForm = new AttributeForm[0];

    return aForm;
  }

  /**
   * Copies a Group into its form, narrowing ids to Integer and writing delegated creation as
   * "true" or "false", which stringToBool reads back correctly; a null group gives an empty form.
   */
  public static GroupDataForm getGroupDataFormFromGroup(Group g_)
  {
    GroupDataForm gdf = new GroupDataForm();
    if (g_ != null)
    {
      gdf.setGatt(getAttributeFormsFromAttributes(g_.getAttributes()));
      gdf.setTsc(g_.getCreated());
      gdf.setGcn(g_.getCreator());
      gdf.setGdesc(g_.getDescription());
      gdf.setGn(g_.getGroupName());
      gdf.setGtid(LongToInteger(g_.getGroupTypeId()));
      gdf.setGtn(g_.getGroupTypeName());
      gdf.setGid(LongToInteger(g_.getId()));
      gdf.setGuuid(g_.getUuid());
      gdf.setTsm(g_.getLastModified());
      gdf.setGmpid(LongToInteger(g_.getMemberPolicyId()));
      gdf.setPid(LongToInteger(g_.getParentId()));
      gdf.setPn(g_.getParentName());
      gdf.setGstid(LongToInteger(g_.getSecurityMapId()));
      gdf.setGmvpid(LongToInteger(g_.getViewingPolicyId()));
      gdf.setGcn(g_.getCreator());
      gdf.setGmpnm(g_.getMemberPolicyName());
      gdf.setGmvpnm(g_.getViewingPolicyName());
      gdf.setGstnm(g_.getSecurityMapName());
      gdf.setDelegatedCreation(Boolean.toString(g_.getDelegatedCreation()));
    }
    return gdf;
  }

  /**
   * Copies a GroupType, including its special flag, into a form; a null group type gives an empty
   * form.
   */
  public static GroupTypeForm getGroupTypeFormFromGroupType(GroupType gt_)
  {
    GroupTypeForm gtf = new GroupTypeForm();
    if (gt_ != null)
    {
      gtf.setGatt(getAttributeFormsFromAttributes(gt_.getAttributes()));
      gtf.setTsc(gt_.getCreated());
      gtf.setGtcn(gt_.getCreator());
      gtf.setGtd(gt_.getDescription());
      gtf.setGtn(gt_.getGroupTypeName());
      gtf.setGtid(LongToInteger(gt_.getId()));
      gtf.setTsm(gt_.getLastModified());
      gtf.setSpecial(gt_.getSpecial());
    }
    return gtf;
  }


  /**
   * Converts element by element; a null array gives an empty array.
   */
  public static GroupTypeForm[] getGroupTypeFormsFromGroupTypes(GroupType[] gtypes_)
  {
    GroupTypeForm[] gtfs;
    if (gtypes_ != null)
    {
      int numGroupTypes = gtypes_.length;
      gtfs = new GroupTypeForm[numGroupTypes];
      for (int i = 0; i < numGroupTypes; i++)
        gtfs[i] = getGroupTypeFormFromGroupType(gtypes_[i]);
    }
    else
      gtfs = new GroupTypeForm[0];

    return gtfs;
  }

  /**
   * Converts element by element; a null array gives an empty array.
   */
  public static GroupDataForm[] getGroupDataFormsFromGroups(Group[] groups_)
  {
    GroupDataForm[] gdfs;
    if (groups_ != null)
    {
      int numGroups = groups_.length;
      gdfs = new GroupDataForm[numGroups];
      for (int i = 0; i < numGroups; i++)
        gdfs[i] = getGroupDataFormFromGroup(groups_[i]);
    }
    else
      gdfs = new GroupDataForm[0];

    return gdfs;
  }


  /**
   * Copies the nine account fields of a User into a form; a null user gives an empty form.
   */
  public static UserDataForm getUserDataFormFromUser(User user_)
 {
   UserDataForm udf = new UserDataForm();
   if (user_ != null)
   {
     udf.setPfn(user_.getDisplayName());
     udf.setE(user_.getEmail());
     udf.setFn(user_.getFirstName());
     udf.setId(LongToInteger(user_.getId()));
     udf.setLn(user_.getLastName());
     udf.setMn(user_.getMiddleName());
     udf.setPw(user_.getPassword());
     udf.setSsno(user_.getSocialSecurityNumber());
     udf.setUn(user_.getUsername());
   }
   return udf;
 }

 /**
  * Builds a RuleSet from its form; the form and its gid must be non-null. Dates in the condition
  * string are converted to the Gregorian calendar before the string is stored.
  */
 public static RuleSet getRuleSetFromRuleSetForm(
		 RuleSetForm ruleSetForm_, HttpServletRequest q_
 ) {
   RuleSet ruleSet = new RuleSet();
   ruleSet.setRuleName(ruleSetForm_.getRnm());
   ruleSet.setRuleDescription(ruleSetForm_.getRdesc());
   ruleSet.setGroupId(new Long(ruleSetForm_.getGid().intValue()));
   ruleSet.setEntityType(ruleSetForm_.getRet());
   ruleSet.setGroupTypeId(ruleSetForm_.getRetid());
   String conditions = ruleSetForm_.getRc();
   // The conversion has to happen before storing, so that the stored conditions always hold
   // Gregorian dates whatever calendar the user picked.
   conditions = convertNonGregorianDatesToGregorianDates(conditions, q_);
   ruleSet.setConditions(conditions);
   ruleSet.setExpressions(ruleSetForm_.getExpressions());
   return ruleSet;
 }

  /**
   * Converts the dates in the rule conditions from the user's calendar to
   * the Gregorian calendar when the user's calendar is not Gregorian.
   */
  private static String convertNonGregorianDatesToGregorianDates(String conditions_, HttpServletRequest q_)
  {
    // If the selected calendar is Gregorian or if there is nothing to convert,
    // return unaltered
    if (StringUtils.isEmpty(conditions_) ||
        "gregorian".equalsIgnoreCase(CalendarUtils.getCurrentCalendarID(q_)))
      return conditions_;

    // The locale picks the Gregorian date picker format the results are written in; the session's
    // own date picker format is used to read the user's dates.
    Locale clientLocale = LocaleUtils.getCurrentLocale(q_);

    DateFormat gregorianDF =
            CalendarUtils.getDatePickerFormatter(clientLocale, "gregorian");
    DateFormat df = CalendarUtils.getDatePickerFormatter(q_.getSession());

    // The string has ';'-separated tokens; the first is skipped, and each later one is
    // "name,operator,value". For "h;date,3,D1;age,1,40" only D1 is converted. Each token needs at
    // least two parts, and a date token needs three.
    StringTokenizer tokenizer = new StringTokenizer(conditions_, ";");
    tokenizer.nextToken(); // skip the first token

    // Keyed by the original date text, so a date that appears several times is converted only
    // once.
    Map map = new HashMap();
    while(tokenizer.hasMoreTokens())
    {
      String token = tokenizer.nextToken();
      StringTokenizer st2 = new StringTokenizer(token, ",");
      String attributeName = st2.nextToken();
      st2.nextToken(); // disregard the comparison operator

      if(attributeName != null && "date".equalsIgnoreCase(attributeName)){
        String dateStr = st2.nextToken();
        try{
          final Date date = CalendarUtils.parseDate(dateStr, df);
          String gregorianDate = CalendarUtils.format(date, gregorianDF);
          map.put(dateStr, gregorianDate);
        }
        catch(Exception e){
          // A date that cannot be parsed is logged and left in its original form in the result.
          LOG.error(e,e);
        }
      }
    }

    // String.replace swaps every occurrence of each original date text in the whole string, not
    // only inside its own token.
    Iterator iterator = map.keySet().iterator();
    while(iterator.hasNext()){
      String key = (String)iterator.next();
      String value = (String)map.get(key);
      conditions_ = conditions_.replace(key, value);
    }

    return conditions_;
  }

 /**
  * Builds a RuleSetForm; each condition gets its display name from the alias map (null when the
  * name is missing), and date values are rewritten in the user's date picker format. The Condition
  * objects are changed in place, because the same expressions array is handed to the form. The
  * group id must be non-null.
  */
 public static RuleSetForm getRuleSetFormFromRuleSet(RuleSet ruleSet_, Map attributeAliasMap_, HttpServletRequest q_)
 {
   RuleSetForm rsf = new RuleSetForm();
   rsf.setRnm(ruleSet_.getRuleName());
   rsf.setRdesc(ruleSet_.getRuleDescription());
   rsf.setGid(new Integer(ruleSet_.getGroupId().intValue()));
   rsf.setRet(ruleSet_.getEntityType());
   rsf.setRetid(ruleSet_.getGroupTypeId());
   rsf.setRc(ruleSet_.getConditions());
   Expression[] expressions = ruleSet_.getExpressions();
   if(expressions != null && expressions.length > 0){
     for(int i = 0; i < expressions.length; i++){
       Expression expr = expressions[i];
       Condition[] conditions = expr.getConditions();
       if(conditions != null && conditions.length > 0){
         for(int j = 0; j < conditions.length; j++){
           Condition condition = conditions[j];
           String name = condition.getAttributeName();
           condition.setAttributeDisplayName((String)attributeAliasMap_.get(name));
           // Date conditions hold numeric text, which is parsed with Double.valueOf, turned into a
           // Date by DateTimeUtils.toJavaTimestamp and formatted with the session's formatter;
           // non-numeric text throws NumberFormatException.
           if(DATA_TYPE_DATE.equals(condition.getDataTypeId())){
             final Date date = DateTimeUtils.toJavaTimestamp(Double.valueOf(condition.getValue()));
             final DateFormat sdf = CalendarUtils.getDatePickerFormatter(q_.getSession());
             condition.setValue(sdf.format(date));
           }
         }
       }
     }
   }
   rsf.setExpressions(expressions);
   return rsf;
 }

  /**
   * Converts element by element; a null array gives an empty array.
   */
  public static UserDataForm[] getUserDataFormsFromUsers(User[] users_)
  {
    UserDataForm[] udfs;
    if (users_ != null)
    {
      int numUsers = users_.length;
      udfs = new UserDataForm[numUsers];
      for (int i = 0; i < numUsers; i++)
        udfs[i] = getUserDataFormFromUser(users_[i]);
    }
    else
      udfs = new UserDataForm[0];

    return udfs;
  }

  /**
   * Returns null for a null user.
   */
  public static String getUsernameFromUser(User user_)
  {
    String username = null;
    if (user_ != null)
    {
      username = user_.getUsername();
    }
    return username;
  }

  /**
   * Converts in order; a null user gives a null entry, and a null array gives an empty array.
   */
  public static String[] getUserNamesFromUsers(User[] users_)
  {
    String[] names;
    if (users_ != null)
    {
      int numUsers = users_.length;
      names = new String[numUsers];
      for (int k = 0; k < names.length; k++)
        names[k] = getUsernameFromUser(users_[k]);
    }
    else
      names = new String[0];

    return names;
  }

  /**
   * Sets only the name and the aid, so the form carries no type or value; a non-null attribute
   * type needs a non-null id, which is narrowed to int.
   */
  public static AttributeForm getAttributeFormFromAttributeType(AttributeType attType_)
  {
    AttributeForm aForm = new AttributeForm();
    if (attType_ != null)
    {
      aForm.setName(attType_.getName());
      aForm.setAid(new Integer(attType_.getId().intValue()));
    }
    return aForm;
  }

  /**
   * Converts element by element; a null array gives an empty array.
   */
  public static AttributeForm[] getAttributeFormsFromAttributeTypes(AttributeType[] aTypes_)
  {
    AttributeForm[] aForms;
    if (aTypes_ != null)
    {
      int numAttrTypes = aTypes_.length;
      aForms = new AttributeForm[numAttrTypes];
      for (int i = 0; i < numAttrTypes; i++)
        aForms[i] = getAttributeFormFromAttributeType(aTypes_[i]);
    }
    else
      aForms = new AttributeForm[0];

    return aForms;
  }

  /**
   * Checks each attribute with its position as the index, so attribute i reads request parameter
   * "value"+i. The first invalid value throws and stops the loop, and the attributes passed in are
   * changed in place.
   */
  public static Attribute[] validateGroupAttributes(HttpServletRequest q_,
		                       Attribute[] aa_, UserService us_,
		                       GroupService gs_
                       ) throws InvalidAttributeValueException
  {
    Attribute[] attributes;
    if (aa_ != null)
    {
      int numAa = aa_.length;
      attributes = new Attribute[numAa];
      for (int i = 0; i < numAa; i++)
        attributes[i] = validateGroupAttribute(q_, aa_[i], us_, gs_, i);
    }
    else
      attributes = new Attribute[0];

    return attributes;
  }

  /**
   * Reads request parameter "value"+i (i = 2 reads "value2"), checks it against the attribute's
   * type and stores the checked value on the attribute. Errors carry a message key and the index
   * i. The attribute's type must be non-null.
   */
  public static Attribute validateGroupAttribute(HttpServletRequest q_,
		                      Attribute attr_, UserService us_, GroupService gs_,
		                      int i
          ) throws InvalidAttributeValueException
  {
    int type = attr_.getType();
    // attributes of an unrecognized (negative) type are returned unchanged
    if (type < 0)
      return attr_;

    String value = q_.getParameter("value"+i);
		switch(type)
		{
			// "true" and "false" in any case become "1" and "0"; any other text, null included, is
			// stored unchanged.
			case TYPE_BOOLEAN:
        if ("false".equalsIgnoreCase(value))
          value = "0";
        else if ("true".equalsIgnoreCase(value))
          value = "1";
				attr_.setValue(value);
				break;
			// Blank or whitespace-only text is rejected, but text that passes is stored untrimmed.
			case TYPE_STRING:
        if (value == null || value.trim().length() <= 0)
          throw new InvalidAttributeValueException("error.missing.info."+
                                                   "attvalue.string", i);
				attr_.setValue(value);
				break;
			case TYPE_INTEGER:
        try
        {
          if (value == null || value.trim().length() <= 0)
            throw new InvalidAttributeValueException("error.missing."+
                                             "info.attvalue.integer", i);
          Locale currentLocale = LocaleUtils.getCurrentLocale(q_);
          NumberFormat nf = NumberFormat.getInstance(currentLocale);
          // Parsing uses the request locale and reads only the leading number, so "12abc" gives
          // 12.
          Number number = nf.parse(value);
          long numberValue = number.longValue();

          // the parse gives a Double, not a Long, for a whole number beyond the long range
          if (number instanceof Double && Math.abs(number.doubleValue()) >= Long.MAX_VALUE)
            throw new InvalidAttributeValueException(
                "error.integer.value.outofrange", i);
          // For example, "9223372036854775808" parses to the Double 9.223372036854776E18, which is
          // not below Long.MAX_VALUE as a double, so it is rejected; "1.5" gives the Double 1.5,
          // which passes and is stored as 1 after longValue.
          attr_.setValue(new Long(numberValue));
        }
        catch (ParseException pe)
        {
          // Only parse failures are mapped here; the missing-value and out-of-range exceptions
          // thrown inside the try are not ParseExceptions, so they pass through unchanged.
          throw new InvalidAttributeValueException("error.invalid.info.integer", i);
        }
        break;
			case TYPE_FLOAT:
        try
        {
          if (value == null || value.trim().length() <= 0)
            throw new InvalidAttributeValueException("error.missing."+
                "info.attvalue.float", i);
          Locale currentLocale = LocaleUtils.getCurrentLocale(q_);
          NumberFormat nf = NumberFormat.getInstance(currentLocale);
          // The value is parsed with the request locale, so the decimal separator depends on the
          // user's locale.
          double decimalValue = nf.parse(value).doubleValue();

          attr_.setValue(new Double(decimalValue));
        }
        catch (ParseException pe)
        {
          throw new InvalidAttributeValueException("error.invalid.info.float", i);
        }
				break;
			// The date is read with the session's date picker format; the emptiness check does not
			// trim, and text that cannot be parsed stores null without raising an error.
			case TYPE_DATE:
        DateFormat sdf = CalendarUtils.getDatePickerFormatter(q_.getSession());

        if (value == null || value.length() <= 0)
          throw new InvalidAttributeValueException("error.missing.info.attvalue.date", i);

        try
        {
          attr_.setValue(CalendarUtils.parseDate(value, sdf));
        }
        catch (Exception ex)
        {
          // an unparsable date clears the value
          attr_.setValue(null);
        }
				break;
			case TYPE_USER:
        // user blank throw exception
        if (value == null || value.length() < 1)
          throw new InvalidAttributeValueException("error.missing.info."+
                                       "attvalue.user", i);

        try
        {
          // The user returned is discarded; the lookup only proves that the user exists.
          us_.getUser(value);
        }
        catch ( InvalidUserException e )
        {
          throw new InvalidAttributeValueException(
			"error.nonexistent.attributeuser", i);
        }
				attr_.setValue(value); // default is same value
        break;
			// The value must be a decimal group id that exists: "abc" and ids with no group both
			// give the nonexistent-group error. The original text, not the Long, is stored.
			case TYPE_GROUP:
        if (value == null || value.length() < 1)
          throw new InvalidAttributeValueException("error.missing.info.attvalue.group", i);

        long gId;
        try
        {
          gId = Long.valueOf(value).longValue();
          gs_.getGroup(new Long(gId));
        }
        catch ( NumberFormatException nfe )
        {
          throw new InvalidAttributeValueException(
			"error.nonexistent.attributegroup", i);
        }
        catch ( AppianException ae )
        {
          throw new InvalidAttributeValueException(
			"error.nonexistent.attributegroup", i);
        }
 				attr_.setValue(value);
        break;
			// Other non-negative types are returned without reading the parameter.
			default:
				break;
		}
    return attr_;
  }

  /**
   * Prepares a user search: it clears an "Any" rank filter, publishes the rank list and sets the
   * administrator flag for the view. It returns false after logging to mLog_ when any step fails;
   * attributes set before the failure stay set.
   */
  public static boolean prepFindUser(ActionForm f_, HttpServletRequest q_,
      UserService us_, Logger mLog_)
  {
    UserFindForm uff = (UserFindForm)f_;
    HttpSession session = q_.getSession();
    boolean isInfo = LOG.isInfoEnabled();
    try
    {
      if ( isInfo )
        LOG.info("checking if rankname is 'Any'");

      // A null rank name or "Any" becomes null, so the search does not filter on rank.
      if (uff.getRnknm() == null || uff.getRnknm().equals(ANY_RANK_NAME))
      {
        if ( isInfo )
          LOG.info("rankname is 'Any'");
        uff.setRnknm(null);
      }

      if ( isInfo )
        LOG.info("getting secure rank list");
      UserRank[] r = us_.getRankListForDisplay();

      // The same rank array is stored in the session as "rl" and in the request as "rnklist".
      session.setAttribute("rl", r);
      q_.setAttribute("rnklist", r);
      if ( isInfo )
        LOG.info("got secure rank list");

      // mark the request as a user search run from this module
      q_.setAttribute("agRanFindUsers", Boolean.TRUE);

      // flag whether the logged-in user is a system administrator
      PortalState ps = new PortalState(q_);
      // The profile is loaded with the logged-in user's own context; the flag is true only when
      // its user type id equals SYSTEM_ADMIN_TYPE_ID, and false when the type id is null.
      User loggedInUser = ps.getUser();
      ServiceContext sc = WebServiceContextFactory.getServiceContext(loggedInUser);
      UserProfileService ups = ServiceLocator.getUserProfileService(sc);
      String username = loggedInUser.getUsername();
      UserProfile profile = ups.getUser(username);
      q_.setAttribute(IS_SYSTEM_ADMIN_KEY, new Boolean(SYSTEM_ADMIN_TYPE_ID.equals(profile.getUserTypeId())));

      return true;
    }
    catch ( Exception e )
    {
      mLog_.error(e, e);
      return false;
    }
  }

  public static boolean prepFindGroup(ActionForm f_, HttpServletRequest q_,
		GroupService gs_, GroupTypeService gts_, Logger mLog_)
  {
    // Prepares a group search: it fills the form from the session and request, then publishes the
    // security types and the sorted group types. It returns false after logging to mLog_ on any
    // lookup failure.
    GroupFindForm gff = (GroupFindForm)f_;
    // The session group id "gidma", when present, is narrowed to Integer and becomes the form's
    // group id.
    Long groupId = (Long) q_.getSession().getAttribute("gidma");
    if (groupId != null)
    {
      gff.setGid(new Integer(groupId.intValue()));
    }
    // A typed group name is trimmed and gets the contains operator when none is set; without a
    // "gn" parameter the form's name is left as it was.
    String typedGn = q_.getParameter("gn");
    if (typedGn != null)
    {
      gff.setGn(typedGn.trim());
      if (gff.getOgn() == null)
      {
        gff.setOgn(CONTAINS_OPERATOR);
      }
    }
    gff.setFindtype(q_.getParameter("findtype"));
    try
    {
      // GETS THE LIST OF GROUP SECURITY TYPES
      GroupSecurityType[] stbs = gs_.getGroupSecurityTypes(new Integer(1));
      q_.setAttribute("groupsecuritytypes", stbs);

      // GETS THE LIST OF ALL GROUP TYPES
      GroupType[] gt = gts_.getAllGroupTypes();
      GroupTypeForm[] gtf = Utilities.getGroupTypeFormsFromGroupTypes(gt);
      // The group type forms are sorted by their gtn property before being stored as "grouptypes".
      Object[] gto = SortUtil.sort(gtf, "gtn", 0);
      q_.setAttribute("grouptypes", gto);
      return true;
    }
    catch (Exception e)
    {
      mLog_.error(e, e);
      return false;
    }
  }

  /**
   * Lenient test: anything non-null other than "0" and "false" (in any case) is true, so "maybe"
   * and "yes" give true, while null, "0" and "FALSE" give false.
   */
  public static boolean stringToBoolean(String s_)
  {
    return s_ != null && !"0".equals(s_) && !"false".equalsIgnoreCase(s_);
  }

  private static void sleep(long ms) {
    try {
      // An interrupt becomes an IllegalStateException, which ends the whole
      // userCreationNotifications call rather than only the current retry.
      Thread.sleep(ms);
    }
    catch (InterruptedException e) {
      // keep the interrupt and stop retrying
      Thread.currentThread().interrupt();
      throw new IllegalStateException("Interrupted while retrying", e);
    }
  }

  /**
   * Same as the three-argument form with exec false, so the process execution service is not
   * notified.
   */
  public static void userCreationNotifications(String username, ServiceContext sc) {
    userCreationNotifications(username, sc, false);
  }

  /**
   *  notify services of user creation; all services share one retry budget
   */
  public static void userCreationNotifications(String username, ServiceContext sc, boolean exec) {
    // One counter and one saved exception serve every service below, so failures spent on an
    // earlier service leave fewer attempts for the later ones.
    int retry = 0;
    boolean success = false;
    RuntimeException last = new RuntimeException();
    
    // The content service is notified first. If it fails 3 times and then succeeds, retry is 3 and
    // the next service has 47 attempts left.
    while (retry < RETRY_USER_CREATION) {
      try {
    	ContentService cs = ServiceLocator.getContentService(sc);
        cs.notifyUserCreation(username);
        success = true;
        break;
      }
      catch (RuntimeException e) {
        last = e;
        sleep(RETRY_USER_CREATION_MS);
        retry++;
      }
    }
    if (!success) {
      // The last failure is rethrown as it is; services already notified are not rolled back.
      throw last;
    }
    success = false;
    // Portal administration is notified second, with whatever attempts remain.
    while (retry < RETRY_USER_CREATION) {
      try {
        AdministrationService pas = ServiceLocator.getPortalAdministrationService(sc);
        pas.notifyUserCreation(username);
        success = true;
        break;
      }
      catch (RuntimeException e) {
        last = e;
        sleep(RETRY_USER_CREATION_MS);
        retry++;
      }
    }
    if (!success) {
      throw last;
    }

    success = false;
    // The discussion service is notified third, under the same shared budget.
    while (retry < RETRY_USER_CREATION) {
      try {
        DiscussionMetadataCoreService dmcs = null;
        dmcs = ServiceLocator.getDiscussionMetadataCoreService(sc);
        dmcs.notifyUserCreation(username);
        success = true;
        break;
      }
      catch (RuntimeException e) {
        last = e;
        sleep(RETRY_USER_CREATION_MS);
        retry++;
      }
    }
    if (!success) {
      throw last;
    }

    // Process services are only notified when they can be accessed
    if (ProcessKougarServiceConfig.getConfig().canAccess(sc)) {
      // Process design is notified first here, then process analytics, both only when the process
      // service config's canAccess check passes for this context.
      success = false;
      while (retry < RETRY_USER_CREATION) {
          try {
              ProcessDesignService pds = ServiceLocator.getProcessDesignService(sc);
              pds.notifyUserCreation(username);
              success = true;
              break;
          }
          catch (RuntimeException e) {
              last = e;
              sleep(RETRY_USER_CREATION_MS);
              retry++;
          }
      }
      if (!success) {
          throw last;
      }

      success = false;
      while (retry < RETRY_USER_CREATION) {
          try {
              ProcessAnalyticsService pans = ServiceLocator.getProcessAnalyticsService2(sc);
              pans.notifyUserCreation(username);
              success = true;
              break;
          }
          catch (RuntimeException e) {
              last = e;
              sleep(RETRY_USER_CREATION_MS);
              retry++;
          }
      }
      if (!success) {
          throw last;
      }

      success = false;
      // Process execution is notified only when exec is true, through its batch method with a
      // one-element array.
      if (exec) {
        while (retry < RETRY_USER_CREATION) {
            try {
                ProcessExecutionService pes = ServiceLocator.getProcessExecutionService(sc);
                pes.notifyUsersCreationByJava(new String[] { username });
                success = true;
                break;
            } catch (RuntimeException e) {
                last = e;
                sleep(RETRY_USER_CREATION_MS);
                retry++;
            }
        }
        if (!success) {
            throw last;
        }
      }
    }
  }
  
  /**
   * Removes any relations with groupId in the Forum and Knowledge Centers that
   * specified this group as a relation.
   */
  private static void deleteForumRelatedLinks(Long groupId) throws 
      InvalidForumException, PrivilegeException {
    
    // The administrator context is always used here, whatever context the caller of
    // removeGroupReferences holds.
    ServiceContext scAdmin = ServiceLocator.getAdministratorServiceContext();
    DiscussionMetadataCoreService dmcs = 
        ServiceLocator.getDiscussionMetadataCoreService(scAdmin);

    LocalObject group = 
        new LocalObject(ObjectTypeMapping.TYPE_GROUP, groupId);
    // Finds the forums that list this group as a related object and loads them all in one call; an
    // empty result returns early.
    Long[] forumIds = dmcs.getForumIdsByRelated(group);
    Forum[] forums = dmcs.getForums(forumIds);
    
    if (forums == null || forums.length == 0) {
      // There are no Forums or Knowledge Centers to update
      return;
    }
    
    // Remove the group from the related objects of every forum that had it.
    for (int i = 0; i < forums.length; i++) {
      // Forums with no related objects are skipped, but they remain in the array sent to the
      // single update below.
      LocalObject[] currRelateds = forums[i].getRelateds();
      if (currRelateds == null || currRelateds.length == 0) {
        continue;
      }
      List<LocalObject> updatedRelateds = new ArrayList<LocalObject>();
      // Strip out the found group.
      for (int j = 0; j < currRelateds.length; j++) {
        // Entries are matched with LocalObject.equals against a LocalObject of the group type and
        // id, and every match is removed.
        if (!currRelateds[j].equals(group)) {
          updatedRelateds.add(currRelateds[j]);
        }
      }
      // After this loop, one updateForums call writes back every loaded forum, changed or not.
      forums[i].setRelateds(updatedRelateds.toArray(new LocalObject[]{}));
    }

    // Now one update call for all modified forums.
    dmcs.updateForums(forums);
  }
  
  /**
   * Notifies relevant services of group deletion.
   */
  public static void removeGroupReferences(Long groupId, ServiceContext sc) {
    // Delete the links to the group from all forums/knowledge centers.
    try {
      // Each of the three steps has its own try, so a failure is logged and the next step still
      // runs; the method does not throw these errors.
      deleteForumRelatedLinks(groupId);
    } catch (Exception e) {
      LOG.error("Could not delete forum relations to group (id=" + groupId + ")", e);
    }
    
    AdministrationService pas = null;
    com.torneno.suiteapi.collaboration.AdministrationService cas = null;
    
    try {
      // The portal and collaboration notifications use the caller's context, unlike the forum
      // cleanup above.
      pas = ServiceLocator.getPortalAdministrationService(sc);
      pas.notifyGroupDeletion(groupId);
    } catch (Exception e) {
      LOG.error("Could not notify Portal service of deleted group (id=" + groupId + ")", e);
    }
    
    try {
      cas = ServiceLocator.getCollabAdministrationService(sc);
      cas.notifyGroupDeletion(groupId);
    } catch (Exception e) {
      LOG.error("Could not notify Content service of deleted group (id=" + groupId + ")", e);
    }
  }

  /**
   * Activates the current user's session in the process servers with the groups
   * the user is a member or administrator of, and returns those groups.
   *
   * Will first attempt to activate in process.  If activation fails, will notify user creation in
   * process and then activate again.
   *
   * @param context User context
   * @param userProfile UserProfile of the user
   * @return ActivatedGroups object with the activated memGroupIds and adminGroupIds
   */
  public static ActivatedGroups activateUserSessionsInProcessServers(ServiceContext context, UserProfile userProfile) {
    // The profile's username drives the membership lookup; activation itself is delegated to the
    // overload below, which needs the context to belong to the same user.
    String username = userProfile.getUsername();
    ServiceContext adminContext = ServiceLocator.getAdministratorServiceContext();
    GroupService gsAdmin = ServiceLocator.getGroupService(adminContext);

    // get the group ids the user belongs to using admin service context
    Long[][] groupIds;
    try {
      // Runs with the administrator context; the result rows follow the order of the roles array,
      // so row 0 holds member groups and row 1 holds administrator groups.
      groupIds = gsAdmin.getGroupIdsForUserByRoles(
          username, 
          new Integer[] { 
              GroupService.USER_ROLE_MEMBER,
              GroupService.USER_ROLE_ADMINISTRATOR
          }
      );
    } catch (Exception e) {
        // Any lookup failure is wrapped with the username and both role codes in the message.
        throw new IllegalStateException(
            "An unexpected error occured while getting group ids for the user [" +
            username + "] by roles [" + 
            GroupService.USER_ROLE_MEMBER + " and " + 
            GroupService.USER_ROLE_ADMINISTRATOR + "] by using Administrator service context.", e);
    }
    // A missing row is replaced with an empty array, so the overload never receives null.
    Long[] memGroupIds = groupIds[0];
    if (memGroupIds == null) {
      memGroupIds = new Long[0];
    }
    Long[] admGroupIds = groupIds[1];
    if (admGroupIds == null) {
      admGroupIds = new Long[0];
    }
    
    return activateUserSessionsInProcessServers(context, userProfile, memGroupIds, admGroupIds);
  }
  
  /**
   * Activates the current user's session in the process servers with the given groups
   * and returns them.
   *  
   * If the group membership already validates in both servers, nothing is activated.
   *
   * This method will first attempt to activate in process.  If activation fails, will attempt to
   * notifyUserCreation in Process and then activate again.
   *
   * @param context User context
   * @param userProfile UserProfile associated with the user context that is being set as active in the process servers
   * @param memGroupIds ID's of the groups the user is a member of
   * @param admGroupIds ID's of the groups that the user is an admin of   
   * 
   * @return ActivatedGroups object with the activated memGroupIds and adminGroupIds
   */
  public static ActivatedGroups activateUserSessionsInProcessServers(ServiceContext context, UserProfile userProfile, Long[] memGroupIds, Long[] admGroupIds) {
    // Do nothing if process server can't be accessed
    if (!ProcessKougarServiceConfig.getConfig().canAccess(context)) {
      // When the process services cannot be accessed, an empty result is returned, before the
      // username check runs.
      return new ActivatedGroups();
    }

    String username = userProfile.getUsername();

    // check if ServiceContext user matches UserProfile user
    if (!username.equals(context.getName())) {
      // The profile's username must equal the context's name, or no process call is made.
      throw new IllegalArgumentException(String.format(
          "UserProfile must match user associated with ServiceContext.  " +
          "UserProfile had user '%s' while ServiceContext had user '%s'",
          username, context.getName()));
    }

    ProcessDesignService pds = ServiceLocator.getProcessDesignService(context);
    ProcessAnalyticsService pans = ServiceLocator.getProcessAnalyticsService2(context);

    Long userTypeId = userProfile.getUserTypeId();
    boolean verified = false;
    try {
      // Because && short-circuits, analytics is checked only after design has validated; any
      // exception leaves verified false, which forces activation.
      verified = pds.validateGroupMembership(memGroupIds, admGroupIds, userTypeId) &&
                 pans.validateGroupMembership(memGroupIds, admGroupIds, userTypeId);    
    } catch (InvalidAnonymousUserException e) {
      // invalid anonymous user exception is to be expected and can be ignored
      LOG.debug("Group membership validation failed in process for user [" + username + "]", e);
    } catch (Exception e) {
      // other exceptions should be logged with more prominence
      LOG.error("Group membership validation failed in process for user [" + username + "]", e);
    }
    if (!verified) {
      // handle inconsistencies in group membership
      try {
        // When validation fails, both services are activated, even if one of them had validated.
        pds.activateUserSession(memGroupIds, admGroupIds, userTypeId);
      } catch (Exception e) {
        LOG.debug(
            "Failed to activate user session for the user [" + username + "] in process design and " +
            "execution servers. Trying again after notifying user creation in process design and execution.", e);
        // A failed activation is retried once after notifying user creation; a second failure
        // propagates to the caller.
        pds.notifyUserCreation(userProfile.getUsername());
        pds.activateUserSession(memGroupIds, admGroupIds, userTypeId);
      }
      try {
        pans.activateUserSession(memGroupIds, admGroupIds, userTypeId);
      } catch (Exception e) {
        LOG.debug(
            "Failed to activate user session for the user [" + username + "] in process analytics server. " +
            "Trying again after notifying user creation in process analytics.", e);
        pans.notifyUserCreation(userProfile.getUsername());
        pans.activateUserSession(memGroupIds, admGroupIds, userTypeId);
      }
    }

    // The arrays passed in are returned as they are, not copied, and only when the process
    // services could be accessed.
    return new ActivatedGroups(memGroupIds, admGroupIds);
  }

  /**
   * Holds the groups that the user was just activated in.
   */
  public static class ActivatedGroups {
    /**
     * Both arrays are set once at construction and are never null when built by the activation
     * methods.
     */
    private final Long[] memGroupIds;
    private final Long[] adminGroupIds;

    /**
     * The empty result, used when the process services cannot be accessed.
     */
    ActivatedGroups() {
      this.memGroupIds = new Long[0];
      this.adminGroupIds = new Long[0];
    }


    /**
     * Stores the given array references without copying them.
     */
    ActivatedGroups(final Long[] memGroupIds, final Long[] adminGroupIds) {
      this.memGroupIds = memGroupIds;
      this.adminGroupIds = adminGroupIds;
    }

    /**
     * Returns the stored array itself, so changes made by a caller are seen by every other holder
     * of it.
     */
    public Long[] getMemGroupIds() {
      return memGroupIds;
    }

    public Long[] getAdminGroupIds() {
      return adminGroupIds;
    }
  }
  
}
