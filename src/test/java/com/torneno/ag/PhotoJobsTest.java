/*
 * Checks user and group photos end to end: uploads through the upload action, the stored size,
 * thumbnails served by the photo action, replacing and deleting a photo, and the photo tags. Test
 * images are blank RGB images generated at exact sizes, so every stored or served size can be
 * checked against simple arithmetic. Sizes are read back from the content service's stored files,
 * and photo follows the photo action's forward to the document it names. The tags are run against
 * Spring mock page contexts, and their written output is compared as text.
 */
package com.torneno.ag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torneno.ag.util.Utilities;
import com.torneno.ag.util.taglib.GroupPhotoTag;
import com.torneno.ag.util.taglib.ImageUrlTag;
import com.torneno.ag.util.taglib.UserPhotoHeightTag;
import com.torneno.ag.util.taglib.UserPhotoTag;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.UserProfile;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;
import javax.servlet.jsp.tagext.TagSupport;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

/**
 * User and group photos: upload, thumbnails, replace, delete, the photo action and the photo tags.
 */
public class PhotoJobsTest {
  /**
   * The administrator's content service is used only to read stored documents and image ids, never
   * to upload.
   */
  private final ContentService cs = ServiceLocator.getContentService(ServiceLocator.getAdministratorServiceContext());

  /**
   * Encodes a blank RGB image of exactly width by height in the given ImageIO format, such as
   * "jpg" or "png".
   */
  private static byte[] image(String format, int width, int height) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), format, out);
    return out.toByteArray();
  }

  private static String newUser() {
    UserProfile user = new UserProfile();
    user.setUsername(Web.unique("pic."));
    return ServiceLocator.getUserProfileService(ServiceLocator.getAdministratorServiceContext()).createUser(user);
  }

  /** Width x height of the current version of the document. */
  private String size(Long docId) throws Exception {
    // Reads the stored file directly from disk by its internal name and decodes it to get its real
    // size.
    BufferedImage image = ImageIO.read(new File(cs.download(docId, -1, false)[0].getInternalFilename()));
    return image.getWidth() + "x" + image.getHeight();
  }

  /** The size of the document UserPhotoAction forwards to for the user and size. */
  private String photo(Web web, String un, String size) throws Exception {
    String forward = web.get("/personalization/userPhoto.do", "id", un, "size", size).forward();
    // 29 is the length of "/knowledge/getDocument.do?id=", so the substring is the document id.
    // Any other forward, such as a placeholder image path, is returned unchanged.
    return forward.startsWith("/knowledge/getDocument.do?id=") ? size(Long.valueOf(forward.substring(29))) : forward;
  }

  @Test
  public void uploadsAUserPhotoAndMakesAThumbnailOfEachSize() throws Exception {
    String un = newUser();
    Web web = new Web();
    assertEquals("/personalization/uploadimage.jsp", web.get("/personalization/uploadPersonnelImage.do", "type", "user").forward());
    // The photo is posted as part file[0], with type user and the owning username.
    web.upload("/personalization/uploadPersonnelImage.do", "file[0]", "me.jpg", image("jpg", 400, 600), "type", "user", "un", un);
    assertEquals(web.errors(), "/personalization/imageuploaded.jsp", web.forward());
    assertEquals(un, web.attr("un"));
    // A 400x600 upload is stored reduced to 300x450, at the same 2:3 ratio.
    assertEquals("300x450", size((Long) web.attr("photoDocId")));
    // the photo was read for its size and its thumbnails and let go
    String file = new File(cs.download((Long) web.attr("photoDocId"), -1, false)[0].getInternalFilename()).getCanonicalPath();
    // Linux lists this process's open file descriptors under /proc/self/fd; none may still point
    // at the stored photo.
    for (File fd : new File("/proc/self/fd").listFiles()) {
      assertNotEquals(file, fd.getCanonicalPath());
    }
    // Each thumbnail keeps the 2:3 ratio of the photo: 180x270, 90x135 and 60x90.
    assertEquals("180x270", photo(web, un, "Avatar_UserCard_Double"));
    assertEquals("90x135", photo(web, un, "Avatar_UserCard_Single"));
    assertEquals("60x90", photo(web, un, "Normal"));
  }

  @Test
  public void usersChangeTheirOwnPhotoOnly() throws Exception {
    String un = newUser();
    Web web = new Web(un);
    web.upload("/personalization/uploadPersonnelImage.do", "file[0]", "me.png", image("png", 500, 400), "type", "user", "un", un);
    Long docId = (Long) web.attr("photoDocId");
    // Normal is 60 wide: for 500x400 the height is 400 * 60 / 500 = 48.
    assertEquals("60x48", photo(web, un, "Normal"));
    web.upload("/personalization/uploadPersonnelImage.do", "file[0]", "new.png", image("png", 240, 240), "type", "user", "un", un);
    // A second upload replaces the content of the same document rather than creating a new one.
    assertEquals(docId, web.attr("photoDocId"));
    // A 240x240 upload is stored at its own size, and its Normal thumbnail is 60x60.
    assertEquals("240x240", size(docId));
    assertEquals("60x60", photo(web, un, "Normal"));

    String other = newUser();
    // A plain user cannot upload for another user; that user keeps the placeholder.
    web.upload("/personalization/uploadPersonnelImage.do", "file[0]", "x.png", image("png", 50, 50), "type", "user", "un", other);
    assertEquals("error.imageUpload", web.errors());
    assertEquals("/personalization/img/nophoto.png", photo(web, other, "Normal"));
    // A file that is not an image is refused.
    web.upload("/personalization/uploadPersonnelImage.do", "file[0]", "notes.txt", "text".getBytes("UTF-8"), "type", "user", "un", un);
    assertEquals("error.imageUpload", web.errors());
    // text named as an image is refused before it replaces the stored photo
    web.upload("/personalization/uploadPersonnelImage.do", "file[0]", "notes.png", "text".getBytes("UTF-8"), "type", "user", "un", un);
    assertEquals("error.imageUpload", web.errors());
    assertEquals("240x240", size(docId));
  }

  @Test
  public void deletesAUserPhotoAndThePlaceholderComesBack() throws Exception {
    String un = newUser();
    Web admin = new Web();
    admin.upload("/personalization/uploadPersonnelImage.do", "file[0]", "me.jpg", image("jpg", 120, 160), "type", "user", "un", un);
    // A plain user cannot delete another user's photo; the 120x160 photo still serves as a 60x80
    // thumbnail.
    new Web(newUser()).post("/personalization/deleteUserImage.do", "un", un);
    assertEquals("60x80", photo(admin, un, "Normal"));

    // The administrator's delete forwards back to the user detail page.
    assertEquals("/personalization/userDetail.do", admin.post("/personalization/deleteUserImage.do", "un", un).forward());
    assertEquals("/personalization/img/nophoto.png", photo(admin, un, "Normal"));
    assertEquals("/personalization/img/nophoto.png", photo(admin, un, "Avatar_UserCard_Double"));
    // Once deleted, the user has no stored image id at all.
    assertNull(cs.getImageIdsForUsers(new String[] { un })[0]);
  }

  @Test
  public void uploadsAGroupPhoto() throws Exception {
    Group group = new Group();
    group.setGroupName(Web.unique("Pictured"));
    Long gid = ServiceLocator.getGroupService(ServiceLocator.getAdministratorServiceContext()).createGroup(group);
    // A group upload names the group by gid instead of a username.
    Web web = new Web().upload("/personalization/uploadPersonnelImage.do", "file[0]", "team.png", image("png", 500, 400),
        "type", "group", "gid", gid.toString());
    assertEquals("/personalization/imageuploaded.jsp", web.forward());
    assertEquals(gid, web.attr("gid"));
    // The document the upload reports is the one Utilities finds for the group through the folder
    // service.
    Long docId = Utilities.getImageIdForGroup(gid, ServiceLocator.getFolderService(ServiceLocator.getAdministratorServiceContext()));
    assertEquals(web.attr("photoDocId"), docId);
    // A 500x400 group photo is stored at its own size.
    assertEquals("500x400", size(docId));
  }

  private static String render(TagSupport tag, String value) throws Exception {
    MockPageContext page = new MockPageContext(new MockServletContext());
    tag.setPageContext(page);
    // The tag classes share no setter type, so setValue and setDefault are called by reflection.
    // The height tag gets "0" as its default; the others get null.
    tag.getClass().getMethod("setValue", String.class).invoke(tag, value);
    tag.getClass().getMethod("setDefault", String.class).invoke(tag, tag instanceof UserPhotoHeightTag ? "0" : null);
    tag.doStartTag();
    tag.doEndTag();
    // Returns exactly what the tag wrote to the mock response.
    return ((MockHttpServletResponse) page.getResponse()).getContentAsString();
  }

  @Test
  public void theTagsShowThePhotoOrThePlaceholder() throws Exception {
    String un = newUser();
    new Web().upload("/personalization/uploadPersonnelImage.do", "file[0]", "me.jpg", image("jpg", 300, 600), "type", "user", "un", un);
    Long thumbnail = cs.getThumbnailIdsForUsers(new String[] { un }, 60)[0];
    assertNotNull(thumbnail);
    String img = render(new UserPhotoTag(), un);
    assertTrue(img, img.contains("src=\"/doc/" + thumbnail + "\"") && img.contains("alt=\"The photo of " + un + "\""));
    // For a 300x600 photo the tag writes 120, the height of a 60-wide thumbnail at the photo's 1:2
    // ratio.
    assertEquals("120", render(new UserPhotoHeightTag(), un));
    // A user without a photo gets the tag's default, "0".
    assertEquals("0", render(new UserPhotoHeightTag(), newUser()));
    assertTrue(render(new UserPhotoTag(), newUser()).contains("src=\"/personalization/img/nophoto.png\""));
    // Group id "0" has no photo, so the group placeholder is shown.
    assertTrue(render(new GroupPhotoTag(), "0").contains("src=\"/personalization/img/nophotogroup.gif\""));

    MockPageContext page = new MockPageContext(new MockServletContext());
    page.setAttribute("un", un);
    ImageUrlTag url = new ImageUrlTag();
    url.setPageContext(page);
    // The expression is resolved against the page attribute un set above, and the tag writes the
    // thumbnail's /doc/ URL.
    url.setUserName("${un}");
    url.doStartTag();
    assertEquals("/doc/" + thumbnail, ((MockHttpServletResponse) page.getResponse()).getContentAsString());
  }
}
