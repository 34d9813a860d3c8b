/* Stand-in for the platform's content store: one in-memory index per JVM of folders and documents, whose versions are files in a temporary folder. */
package com.torneno.content;

import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.exceptions.HasChildrenException;
import com.torneno.suiteapi.content.exceptions.InsufficientNameUniquenessException;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * The one store behind every content stand-in (content, document, folder and extended content services,
 * ContentUtils, ActionUtils, the document servlet). Versions are numbered from 0; {@link #VERSION_CURRENT}
 * (or null) names the latest active one. Each version also has a content id unique in the store.
 * A user's photo is the document named after the user (dots made underscores) in the system folder
 * {@link #USER_IMAGE_FOLDER}; a thumbnail of it is "name_width" in {@link #USER_THUMBNAIL_FOLDER}; a cover photo
 * is the document named after the user in {@link #USER_COVER_PHOTO_FOLDER}.
 */
public final class ContentStore {
    public static final int VERSION_CURRENT = -1;
    public static final String USER_IMAGE_FOLDER = "image_folder_id";
    public static final String USER_THUMBNAIL_FOLDER = "SYSTEM_FOLDER_USER_THUMBNAILS";
    public static final String USER_COVER_PHOTO_FOLDER = "SYSTEM_FOLDER_USER_COVER_PHOTOS";

    private static final Logger LOG = Logger.getLogger(ContentStore.class);
    private static final Set<String> IMAGE_EXTENSIONS = new HashSet<String>(Arrays.asList("jpg", "jpeg", "png", "gif",
        "bmp"));
    private static final ContentStore INSTANCE = new ContentStore();

    private final File directory;
    private final Map<Long, Item> items = new LinkedHashMap<Long, Item>();
    private final Map<String, Long> idsByUuid = new HashMap<String, Long>();
    private final Map<String, Long> systemFolders = new HashMap<String, Long>();
    private long nextId = 1;
    private long nextContentId = 1;

    private ContentStore() {
        try {
            directory = Files.createTempDirectory("content-store").toFile();
        } catch (IOException e) {
            throw new IllegalStateException("Could not create the content store's folder", e);
        }
        directory.deleteOnExit();
        systemFolderId(USER_IMAGE_FOLDER);
        systemFolderId(USER_THUMBNAIL_FOLDER);
        systemFolderId(USER_COVER_PHOTO_FOLDER);
    }

    public static ContentStore getInstance() {
        return INSTANCE;
    }

    /** Whether files with that extension (any case, without dot) are images: jpg, jpeg, png, gif, bmp. */
    public static boolean isImageExtension(String extension) {
        return extension != null && IMAGE_EXTENSIONS.contains(extension.toLowerCase(Locale.ROOT));
    }

    /** The name the module gives a user's documents: the user name with '.' made '_'. */
    public static String userDocumentName(String username) {
        return username == null ? null : username.replace('.', '_');
    }

    /** The id of the system folder of that name (its uuid is the name too), made on first use. */
    public synchronized Long systemFolderId(String name) {
        Long id = systemFolders.get(name);
        if (id == null) {
            Item folder = new Item(nextId++, true, null, name, name);
            add(folder);
            systemFolders.put(name, folder.id);
            id = folder.id;
        }
        return id;
    }

    public synchronized Long idByUuid(String uuid) {
        Long id = idsByUuid.get(uuid);
        if (id == null) {
            throw new InvalidContentException("No content has the uuid '" + uuid + "'");
        }
        return id;
    }

    /** Makes a document with an empty first version. */
    public synchronized StoredVersion createDocument(Long folderId, String name, String extension, boolean uniqueName) {
        Item folder = folder(folderId);
        if (name == null || name.trim().isEmpty()) {
            throw new InvalidContentException("A document needs a name");
        }
        if (uniqueName && !named(folder.id, name).isEmpty()) {
            throw new InsufficientNameUniquenessException("The folder " + folderId + " already holds a document named '"
                + name + "'");
        }
        Item doc = new Item(nextId++, false, folder.id, name, UUID.randomUUID().toString());
        add(doc);
        Rev rev = newRevision(doc, extension);
        LOG.debug("Created document " + doc.id + " '" + name + "' in folder " + folder.id);
        return snapshot(doc, rev);
    }

    /** Adds an empty version to the document; a null extension keeps the current one. */
    public synchronized StoredVersion createVersion(Long documentId, String extension) {
        Item doc = document(documentId);
        Rev current = current(doc);
        Rev rev = newRevision(doc, extension != null ? extension : current != null ? current.extension : null);
        return snapshot(doc, rev);
    }

    /** Stores the data as the document of that name in the folder: a new version when there is one. */
    public synchronized StoredVersion write(Long folderId, String name, String extension, InputStream data,
                                            boolean newVersionIfExists) throws IOException {
        List<Item> existing = named(folder(folderId).id, name);
        StoredVersion target;
        if (existing.isEmpty()) {
            target = createDocument(folderId, name, extension, true);
        } else if (newVersionIfExists) {
            target = createVersion(existing.get(0).id, extension);
        } else {
            throw new InsufficientNameUniquenessException("The folder " + folderId + " already holds a document named '"
                + name + "'");
        }
        Files.copy(data, target.getFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
        return setSize(target.getDocumentId(), target.getVersion(), (int) target.getFile().length());
    }

    /** The version (or, for {@link #VERSION_CURRENT} or null, the latest active one) of the document. */
    public synchronized StoredVersion version(Long documentId, Integer version) {
        Item doc = document(documentId);
        return snapshot(doc, revision(doc, version));
    }

    /** The ids of the documents of that name in the folder. */
    public synchronized Long[] documentsNamed(Long folderId, String name) {
        List<Item> found = named(folder(folderId).id, name);
        Long[] ids = new Long[found.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = found.get(i).id;
        }
        return ids;
    }

    public synchronized StoredVersion setSize(Long documentId, Integer version, int size) {
        Item doc = document(documentId);
        Rev rev = revision(doc, version);
        rev.size = size;
        return snapshot(doc, rev);
    }

    /** Sets the recorded size of the version with that content id to the length of its file. */
    public synchronized void setSizeFromFile(Long contentId) {
        for (Item item : items.values()) {
            for (Rev rev : item.revisions) {
                if (contentId != null && rev.contentId == contentId.longValue()) {
                    rev.size = (int) rev.file.length();
                    return;
                }
            }
        }
        throw new InvalidContentException("No document version has the content id " + contentId);
    }

    /** Deactivates a version; a document left with no active version is deleted. */
    public synchronized void deactivateVersion(Long documentId, Integer version) {
        Item doc = document(documentId);
        Rev rev = revision(doc, version);
        rev.active = false;
        LOG.debug("Deactivated version " + rev.number + " of document " + doc.id);
        if (current(doc) == null) {
            delete(doc.id);
        }
    }

    /** Removes the document, or the empty folder that is not a system folder, and the files of its versions. */
    public synchronized void delete(Long id) {
        Item item = items.get(id);
        if (item == null) {
            throw new InvalidContentException("There is no content with the id " + id);
        }
        if (item.folder) {
            if (systemFolders.containsValue(item.id)) {
                throw new PrivilegeException("The system folder '" + item.name + "' cannot be deleted");
            }
            for (Item other : items.values()) {
                if (item.id.equals(other.parentId)) {
                    throw new HasChildrenException("The folder " + id + " is not empty");
                }
            }
        }
        items.remove(item.id);
        idsByUuid.remove(item.uuid);
        for (Rev rev : item.revisions) {
            if (!rev.file.delete()) {
                LOG.warn("Could not delete the file " + rev.file);
            }
        }
        LOG.debug("Deleted content " + id + " '" + item.name + "'");
    }

    public synchronized Long userImageId(String username) {
        return firstNamed(USER_IMAGE_FOLDER, userDocumentName(username));
    }

    public synchronized Long userThumbnailId(String username, int width) {
        return firstNamed(USER_THUMBNAIL_FOLDER, userDocumentName(username) + "_" + width);
    }

    public synchronized Long coverPhotoId(String username) {
        return firstNamed(USER_COVER_PHOTO_FOLDER, userDocumentName(username));
    }

    /** Deletes the thumbnails ("name_width") kept for the user. */
    public synchronized void deleteUserThumbnails(String username) {
        String prefix = userDocumentName(username) + "_";
        Long folderId = systemFolderId(USER_THUMBNAIL_FOLDER);
        List<Long> doomed = new ArrayList<Long>();
        for (Item item : items.values()) {
            if (folderId.equals(item.parentId) && item.name.startsWith(prefix)
                && item.name.substring(prefix.length()).matches("[0-9]+")) {
                doomed.add(item.id);
            }
        }
        for (Long id : doomed) {
            delete(id);
        }
    }

    private Long firstNamed(String systemFolder, String name) {
        List<Item> found = named(systemFolderId(systemFolder), name);
        return found.isEmpty() ? null : found.get(0).id;
    }

    private void add(Item item) {
        items.put(item.id, item);
        idsByUuid.put(item.uuid, item.id);
    }

    private List<Item> named(Long folderId, String name) {
        List<Item> found = new ArrayList<Item>();
        for (Item item : items.values()) {
            if (!item.folder && folderId.equals(item.parentId) && item.name.equals(name)) {
                found.add(item);
            }
        }
        return found;
    }

    private Item folder(Long id) {
        Item item = id == null ? null : items.get(id);
        if (item == null || !item.folder) {
            throw new InvalidContentException("There is no folder with the id " + id);
        }
        return item;
    }

    private Item document(Long id) {
        Item item = id == null ? null : items.get(id);
        if (item == null || item.folder) {
            throw new InvalidContentException("There is no document with the id " + id);
        }
        return item;
    }

    private static Rev current(Item doc) {
        for (int i = doc.revisions.size() - 1; i >= 0; i--) {
            if (doc.revisions.get(i).active) {
                return doc.revisions.get(i);
            }
        }
        return null;
    }

    private static Rev revision(Item doc, Integer version) {
        Rev rev;
        if (version == null || version.intValue() == VERSION_CURRENT) {
            rev = current(doc);
        } else if (version.intValue() >= 0 && version.intValue() < doc.revisions.size()) {
            rev = doc.revisions.get(version.intValue());
        } else {
            rev = null;
        }
        if (rev == null || !rev.active) {
            throw new InvalidVersionException("Document " + doc.id + " has no active version " + version);
        }
        return rev;
    }

    private Rev newRevision(Item doc, String extension) {
        String ext = extension == null ? "" : extension.startsWith(".") ? extension.substring(1) : extension;
        File file;
        try {
            file = File.createTempFile("doc" + doc.id + "-v" + doc.revisions.size() + "-", ext.isEmpty() ? "" : "." + ext,
                directory);
        } catch (IOException e) {
            throw new IllegalStateException("Could not create a file in " + directory, e);
        }
        file.deleteOnExit();
        Rev rev = new Rev(doc.revisions.size(), nextContentId++, ext, file);
        doc.revisions.add(rev);
        return rev;
    }

    private static StoredVersion snapshot(Item doc, Rev rev) {
        return new StoredVersion(doc.id, doc.name, rev.number, rev.contentId, rev.extension, rev.file, rev.size);
    }

    private static final class Item {
        private final Long id;
        private final boolean folder;
        private final Long parentId;
        private final String name;
        private final String uuid;
        private final List<Rev> revisions = new ArrayList<Rev>();

        private Item(long id, boolean folder, Long parentId, String name, String uuid) {
            this.id = id;
            this.folder = folder;
            this.parentId = parentId;
            this.name = name;
            this.uuid = uuid;
        }
    }

    private static final class Rev {
        private final int number;
        private final long contentId;
        private final String extension;
        private final File file;
        private int size;
        private boolean active = true;

        private Rev(int number, long contentId, String extension, File file) {
            this.number = number;
            this.contentId = contentId;
            this.extension = extension;
            this.file = file;
        }
    }

    /** What the store answers about one version of a document (a copy; later changes do not show). */
    public static final class StoredVersion {
        private final Long documentId;
        private final String name;
        private final int version;
        private final long contentId;
        private final String extension;
        private final File file;
        private final int size;

        private StoredVersion(Long documentId, String name, int version, long contentId, String extension, File file,
                              int size) {
            this.documentId = documentId;
            this.name = name;
            this.version = version;
            this.contentId = contentId;
            this.extension = extension;
            this.file = file;
            this.size = size;
        }

        public Long getDocumentId() {
            return documentId;
        }

        public String getName() {
            return name;
        }

        public Integer getVersion() {
            return version;
        }

        public Long getContentId() {
            return contentId;
        }

        public String getExtension() {
            return extension;
        }

        /** The name with its extension, e.g. "alice.jpg". */
        public String getFileName() {
            return extension.isEmpty() ? name : name + "." + extension;
        }

        public File getFile() {
            return file;
        }

        public int getSize() {
            return size;
        }
    }
}
