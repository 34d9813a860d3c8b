/*
 * Looks up avatar and thumbnail document ids for a batch of usernames, returning arrays aligned
 * index by index with the usernames given to the constructor. Two static caches are shared by all
 * instances; a cache miss (null) is told apart from a known absence, which is stored as a sentinel
 * and turned back into null before any id is returned. Misses are fetched from the content service
 * in one batch per call, cached, and then read back from the cache into the result. Thumbnail
 * lookups can also generate missing thumbnails through UserPhoto and query again. The removal
 * methods collect ids, delete them in one call, and evict the matching cache entries.
 */
package com.torneno.ag.util;

import com.torneno.cache.Cache;
import com.torneno.cache.CacheFactory;
import com.torneno.cache.CacheManager;
import com.torneno.cache.CacheUtils;
import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.tempo.common.Constants;
import com.torneno.tempo.util.ImageHelper;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Iterables;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public class UserPhotos {

	private static final Logger LOG = Logger.getLogger(UserPhotos.class);
	
	public static final String URL_GENERIC_USER_AVATAR = "personalization/img/nophoto.png";

	public static final String URL_GENERIC_GROUP_AVATAR = "personalization/img/nophotogroup.gif";

	/**
	 * Cached to mean "looked up, no photo exists", so a later lookup does not query the store
	 * again; callers never receive this value.
	 */
	private static final Long MISSING_PHOTO_SENTINEL = Long.MIN_VALUE;
	private static final String[] EMPTY_STRING_ARRAY = new String[0];
	private final String[] usernames;
	private final LegacyServiceProvider legacyServiceProvider;
	private final ImageHelper imageHelper;
	private final UserPhotoFactory userPhotoFactory;
	
	static final String USER_THUMBNAIL_CONFIG_KEY = "userThumbnails";

	private static final String USER_PHOTO_CONFIG_KEY = "userPhotos";

	/**
	 * The photo cache is keyed by username and the thumbnail cache by UserThumbnailCacheKey; both
	 * are static and created once when the class loads.
	 */
	private static Cache userThumbnailCache;
	private static Cache userPhotoCache;

	static {
		CacheFactory factory = CacheManager.getInstance().getCacheFactory();
		userThumbnailCache = factory.createCache(USER_THUMBNAIL_CONFIG_KEY);
		userPhotoCache = factory.createCache(USER_PHOTO_CONFIG_KEY);
	}

	/**
	 * Thumbnail sizes in the order generateThumbnails produces them. Each later size is scaled
	 * from the previous one, so the declaration order matters.
	 */
	public enum ThumbnailSize
	{
		/**
		 * Width and height are 90 multiplied by the Double density's pixel multiplier.
		 */
		Avatar_UserCard_Double(90, ImageDensity.Double),
		/** Generate thumbnail of width 90px at single pixel density. */
		Avatar_UserCard_Single(90),
		/** Generate the normal thumbnail of width 60px at a single pixel density. */
		Normal(60);

		private final int width;
		private final int height;

		private ThumbnailSize(int w){
			this(w, ImageDensity.Single);
		}

		private ThumbnailSize(int w, ImageDensity density){
			int pixelMultiplier = density.getPixelMultiplier();
			width = w * pixelMultiplier;
			// Height is width times 4/3 with integer division; Normal gives 60 by 80, and
			// Avatar_UserCard_Single gives 90 by 120.
			height = w * pixelMultiplier * 4 / 3;
		}

		public int getWidth() { return width; }
		public int getHeight(){ return height;}
	}

	public UserPhotos(final Iterable<String> usernames, LegacyServiceProvider legacyServiceProvider, ImageHelper imageHelper, UserPhotoFactory userPhotoFactory) {
		// A null iterable becomes an empty array, so every lookup then returns an empty array and
		// the removals do nothing.
		this(usernames != null ? Iterables.toArray(usernames, String.class) : EMPTY_STRING_ARRAY, legacyServiceProvider, imageHelper, userPhotoFactory);
	}

	public UserPhotos(final String[] usernames, LegacyServiceProvider legacyServiceProvider, ImageHelper imageHelper, UserPhotoFactory userPhotoFactory) {
		this.usernames = usernames;
		this.legacyServiceProvider = legacyServiceProvider;
		this.imageHelper = imageHelper;
		this.userPhotoFactory = userPhotoFactory;
	}

	private ContentService getContentService() {
		return legacyServiceProvider.getContentService();
	}

	/**
	 * Each username gets either the generic no-photo URL, when it has no avatar id, or root + "/"
	 * + the static URI prefix for its image id + the expanded avatar path. With root "r" and no
	 * photo, the result is "r/personalization/img/nophoto.png".
	 */
	public String[] getAvatarLink(String publicSchemeLinkRoot) {
		String[] links = new String[usernames.length];
		Long[] imageIds = getAvatarImageIds();
		String generic = publicSchemeLinkRoot + "/" + URL_GENERIC_USER_AVATAR;
		String specificPrefix = publicSchemeLinkRoot + "/";
		for (int i = 0; i < imageIds.length; i++) {
			if (imageIds[i] == null) {
				links[i] = generic;
			} else {
				links[i] = specificPrefix + imageHelper.createStaticUriPrefix(imageIds[i], null) + Constants.TempoUrls.USER_AVATAR.expand(usernames[i]);
			}
		}
		return links;
	}

	/**
	 * A single username with a cache hit returns at once; a miss falls through to the general
	 * loop. In that loop, null usernames stay null without a query, and duplicate names are
	 * queried once because the set collapses them.
	 */
	private Long[] getImageIds(String[] usernames) {
		int length = usernames.length;
		Long[] docIds = new Long[length];
		if (length == 0){
			return docIds;
		}
		if (length == 1){
			Long documentId = getFromUserPhotosCache(usernames[0]);
			if (documentId != null){
				if (!MISSING_PHOTO_SENTINEL.equals(documentId)){
					docIds[0] = documentId;
				}
				return docIds;
			}
		}
		Set<String> notFoundNames = null;
		Collection<Integer> notFoundIndices = null;
		for (int i = 0; i < length; i++){
			docIds[i] = getFromUserPhotosCache(usernames[i]);
			if (docIds[i] == null){
				if (usernames[i] != null){
					if (notFoundNames == null){
						notFoundNames = new HashSet<String>();
						notFoundIndices = new ArrayList<Integer>(length);
					}
					notFoundNames.add(usernames[i]);
					notFoundIndices.add(i);
				}
			}
			if (MISSING_PHOTO_SENTINEL.equals(docIds[i])){
				docIds[i] = null;
			}
		}
		if (notFoundNames != null) {
			String[] missingNames = notFoundNames.toArray(new String[notFoundNames.size()]);
			// The returned array is read as aligned with missingNames, one id or null per name.
			Long[] queriedIds = getContentService().getImageIdsForUsers(missingNames);
			int missingNamesLength = missingNames.length;
			for (int i=0; i<missingNamesLength; i++){
				// Absent photos are cached as the sentinel, so a repeat lookup for the same name
				// is answered from the cache.
				addToUserPhotoCache(missingNames[i], queriedIds[i]);
				if (queriedIds[i] == null && LOG.isDebugEnabled()){
					LOG.debug("No user photo provided for username: "+missingNames[i]);
				}
			}
			// Every missed slot is filled from the cache entry just stored, so duplicate usernames
			// at several indices all receive the same id.
			for (int i : notFoundIndices){
				docIds[i] = getFromUserPhotosCache(usernames[i]);
				if (MISSING_PHOTO_SENTINEL.equals(docIds[i])){
					docIds[i] = null;
				}
			}
		}
		return docIds;
	}
	
	public Long[] getAvatarImageIds() {
		return getImageIds(usernames);
	}

	/**
	 * Public lookups always generate thumbnails that are missing for users who have an avatar.
	 */
	public Long[] getThumbnailIds(ThumbnailSize size) {
		return getThumbnailIds(size, true);
	}

	/**
	 * UserPhoto passes false here while it is generating, so a lookup cannot trigger generation
	 * again.
	 */
	protected Long[] getThumbnailIds(ThumbnailSize size, boolean generateMissingThumbnails) {
		return getThumbnailIdsForUsers(usernames, size, generateMissingThumbnails);
	}

	/**
	 * The first username is checked up front. For a one-name call, a hit returns at once;
	 * otherwise that cached value is reused for slot 0 instead of being read again.
	 */
	private Long[] getThumbnailIdsForUsers(String[] usernames, ThumbnailSize size, boolean generateMissingThumbnails) {
		if (usernames.length == 0){
			return new Long[0];
		}
		// optimistic: assume potentially frequent case of only one username
		Long thumbailDocumentId = getFromThumbnailCache(usernames[0], size);
		if (usernames.length == 1 && thumbailDocumentId != null) {
			if (MISSING_PHOTO_SENTINEL.equals(thumbailDocumentId)){
				// A new Long[1] holds null, which marks the known-missing thumbnail.
				return new Long[1]; // null in position 0 if it is a missing photo
			}
			else {
				return new Long[] {thumbailDocumentId}; // actual photo id if it exists
			}
		}
		else {
			int length = usernames.length;
			Long[] docIds = new Long[length];
			
			// check cache
			Set<String> uncachedNameSet = null;
			ArrayList<Integer> notInCacheIndices = null;
			docIds[0] = thumbailDocumentId;
			// Only a real miss (null) queues slot 0 for the query; a sentinel just becomes null in
			// the result.
			if (thumbailDocumentId == null){
				// but if the first one was null (ie. no entry) as opposed to sentinel (ie. know there's no thumbnail), then it still needs to get processed
				uncachedNameSet = new HashSet<String>();
				notInCacheIndices = new ArrayList<Integer>();
				uncachedNameSet.add(usernames[0]);
				notInCacheIndices.add(0);
			} else if (MISSING_PHOTO_SENTINEL.equals(docIds[0])){
				docIds[0] = null;
			}
			for (int i=1; i<length; i++){
				docIds[i] = getFromThumbnailCache(usernames[i], size);
				if (docIds[i] == null){
					// no entry in cache (as opposed to an entry of sentinel)
					if (uncachedNameSet == null){
						uncachedNameSet = new HashSet<String>();
						notInCacheIndices = new ArrayList<Integer>();
					}
					uncachedNameSet.add(usernames[i]);
					notInCacheIndices.add(i);
				}
				if (MISSING_PHOTO_SENTINEL.equals(docIds[i])){
					docIds[i] = null;
				}
			}
			// if everything was in cache, return now
			if (uncachedNameSet == null){
				return docIds;
			}
			// otherwise, query for the thumbnails that weren't in cache
			return getThumbnailIdsForUsersUncached(usernames, size, generateMissingThumbnails, uncachedNameSet, notInCacheIndices, docIds);
		}
	}

	/**
	 * Queries all uncached names at this size's width. If generation is on, it builds thumbnails
	 * for the names still lacking one, then caches every result and fills the queued slots from
	 * the cache.
	 */
	private Long[] getThumbnailIdsForUsersUncached(String[] usernames, ThumbnailSize size, boolean generateMissingThumbnails, Set<String> uncachedNameSet, ArrayList<Integer> notInCacheIndices, Long[] docIds) {
		String[] uncachedNames = uncachedNameSet.toArray(new String[uncachedNameSet.size()]);
		Long[] queriedIds = getContentService().getThumbnailIdsForUsers(uncachedNames, size.width);
		// Generation starts from avatar images, so a user with no avatar still gets no thumbnail
		// and the sentinel is cached for that user.
		if (generateMissingThumbnails) {
			Set<String> namesWithNoThumbSet = new HashSet<String>();
			for (int i=0; i<queriedIds.length; i++){
				if (queriedIds[i]==null){
					namesWithNoThumbSet.add(uncachedNames[i]);
				}
			}
			String[] unthumbedNames = namesWithNoThumbSet.toArray(new String[namesWithNoThumbSet.size()]);
			// The query is repeated for all uncached names only if at least one user's thumbnails
			// were generated.
			if (generateThumbnailsForUsernames(unthumbedNames)){
				// re-query for the ids if any new ones were generated
				queriedIds = getContentService().getThumbnailIdsForUsers(uncachedNames, size.width);
			}
		}
		for (int i=0; i<queriedIds.length; i++){
			addToThumbnailCache(uncachedNames[i], size, queriedIds[i]);
		}
		// combine data from the cache and the newly queried ones
		for (int i : notInCacheIndices){
			docIds[i] = getFromThumbnailCache(usernames[i], size);
			if (MISSING_PHOTO_SENTINEL.equals(docIds[i])){
				docIds[i] = null;
			}
		}
		return docIds;
	}

	/**
	 * Removes the image and thumbnails for the user, including any traces in the cache.
	 * @throws AppianException if there was a problem removing the image and thumbnails
	 */
	public void removeUserImageAndThumbnails() throws AppianException {
		// For each user, ids are looked up before the cache entries are evicted. The lookups may
		// themselves fill the caches, so evicting afterwards is what leaves no stale entry. Every
		// id is deleted in a single call at the end.
		ArrayList<Long> imageIdsToDelete = new ArrayList<Long>();

		Long[] imageIds = getAvatarImageIds();
		int length = imageIds.length;
		for (int i=0; i<length; i++){

			String username = usernames[i];
			
			// generate the delete list
			if (imageIds[i] != null) {
				imageIdsToDelete.add(imageIds[i]);
			}
			removeFromUserPhotosCache(username);
			for (ThumbnailSize size: ThumbnailSize.values()) {
				Long thumbId = getThumbnailIdForUserNoGeneration(username, size);
				if (thumbId != null) {
					imageIdsToDelete.add(thumbId);
				}
				removeFromThumbnailCache(username, size);
			}
		}
		int imageIdsToDeleteSize = imageIdsToDelete.size();
		if (imageIdsToDeleteSize > 0) {
			getContentService().delete(imageIdsToDelete.toArray(new Long[imageIdsToDeleteSize]), Boolean.FALSE);
		}
	}
	
	/**
	 * Removes only the thumbnails from the document store for the user, including any traces in the cache.
	 * @throws AppianException if there was a problem removing the image and thumbnails
	 */
	public void removeUserThumbnailsOnly() throws AppianException {
		ArrayList<Long> imageIdsToDelete = new ArrayList<Long>();

		// The avatar lookup only gives one loop pass per username; avatar documents and photo
		// cache entries are left in place.
		Long[] imageIds = getAvatarImageIds();
		for (int i=0; i<imageIds.length; i++){

			String username = usernames[i];
			
			// generate the delete list
			for (ThumbnailSize size: ThumbnailSize.values()) {
				Long thumbId = getThumbnailIdForUserNoGeneration(username, size);
				if (thumbId != null) {
					imageIdsToDelete.add(thumbId);
				}
				removeFromThumbnailCache(username, size);
			}
		}
		int imageIdsToDeleteSize = imageIdsToDelete.size();
		if (imageIdsToDeleteSize > 0) {
			getContentService().delete(imageIdsToDelete.toArray(new Long[imageIdsToDeleteSize]), Boolean.FALSE);
		}
	}
	
	/**
	 * Removes cache entries for the user's image & thumbnails without deleting anything from the document store.
	 */
	public void removeUserImageAndThumbnailsFromCache() {
		// The avatar lookup may query the store and fill the photo cache, but that is evicted
		// right after; nothing in the document store is removed.
		Long[] imageIds = getAvatarImageIds();
		int length = imageIds.length;
		for (int i=0; i<length; i++){

			String username = usernames[i];
			
			removeFromUserPhotosCache(username);
			for (ThumbnailSize size: ThumbnailSize.values()) {
				removeFromThumbnailCache(username, size);
			}
		}
	}

	private void addToThumbnailCache(String username, ThumbnailSize size, Long id)
	{
		UserThumbnailCacheKey key = new UserThumbnailCacheKey(username, size);
		// A null id is stored as the sentinel, so "no thumbnail" is remembered per user and size.
		CacheUtils.safePut(userThumbnailCache, key, id != null ? id : MISSING_PHOTO_SENTINEL);
	}

	private Long getFromThumbnailCache(String username, ThumbnailSize size)
	{
		UserThumbnailCacheKey key = new UserThumbnailCacheKey(username, size);

		return (Long) CacheUtils.safeGet(userThumbnailCache, key);
	}

	private void removeFromThumbnailCache(String username, ThumbnailSize size)
	{
		UserThumbnailCacheKey key = new UserThumbnailCacheKey(username, size);
		userThumbnailCache.remove(key);
	}

	private void addToUserPhotoCache(String username, Long id)
	{
		userPhotoCache.put(username, id != null ? id : MISSING_PHOTO_SENTINEL);
	}

	private Long getFromUserPhotosCache(String username)
	{
		return (Long) CacheUtils.safeGet(userPhotoCache, username);
	}

	private void removeFromUserPhotosCache(String username)
	{
		userPhotoCache.remove(username);
	}

	
	/**
	 * @param usernames The usernames for which to generate thumbnails.
	 * @return True if any thumbnails were generated.
	 */
	private boolean generateThumbnailsForUsernames(String[] usernames) {
		boolean newThumbsGenerated = false;
		Long[] imageId = getImageIds(usernames);
		for (int i=0; i<imageId.length; i++) {
			try {
				if (imageId[i] != null) {
					UserPhoto photo = userPhotoFactory.get(usernames[i]);
					photo.generateThumbnails(imageId[i], true);
					newThumbsGenerated = true;
				}
			} catch (Exception e) {
				LOG.error("Could not generate thumbnails for user '"+usernames[i]+"'.", e);
			}
		}
		return newThumbsGenerated;
	}

	/**
	 * Tries the cache first. On a miss, it runs the single-user lookup with generation off, which
	 * also caches the result. A sentinel from either source becomes null.
	 */
	private Long getThumbnailIdForUserNoGeneration(String username, ThumbnailSize size) {
		Long id = getFromThumbnailCache(username, size);
		if (id == null){
			Long[] ids = getThumbnailIdsForUsers(new String[]{username}, size, false);
			if (ids != null && ids.length == 1){
				id = ids[0];
			}
		}
		if (MISSING_PHOTO_SENTINEL.equals(id)){
			return null;
		}
		return id;
	}

	@VisibleForTesting
	static void clearCache(){
		userThumbnailCache.clear();
		userPhotoCache.clear();
	}

	/**
	 * Equality is by username and size. The hash is precomputed as 21 times the username's hash
	 * plus the size ordinal; Normal adds 2, and a null username counts as 0.
	 */
	private static class UserThumbnailCacheKey implements Serializable
	{
		private static final long serialVersionUID = 1L;

		private final String username;
		private final ThumbnailSize size;
		private final int hashCode;

		public UserThumbnailCacheKey(String username, ThumbnailSize size)
		{
			this.username = username;
			this.size = size;

			int hashCode = username != null ? username.hashCode() : 0;
			hashCode = 21 * hashCode + (size != null ? size.ordinal() : 0);
			this.hashCode = hashCode;
		}

		@Override
		public int hashCode()
		{
			return hashCode;
		}

		@Override
		public boolean equals(Object o)
		{
			if (!(o instanceof UserThumbnailCacheKey))
			{
				return false;
			}
			UserThumbnailCacheKey other = (UserThumbnailCacheKey) o;
			// Comparing the stored hashes first rejects most unequal keys before the field
			// comparisons.
			if (hashCode != other.hashCode)
			{
				return false;
			}
			if (size != other.size)
			{
				return false;
			}
			// Two null usernames are equal; one null and one non-null are not.
			if (username != other.username && (username == null || other.username == null || !username.equals(other.username)))
			{
				return false;
			}
			return true;
		}

		@Override
		public String toString()
		{
			// Gives the same form as the thumbnail document name, for example "jdoe_60".
			StringBuilder sb = new StringBuilder(username.length() + 5);
			sb.append(username);
			sb.append('_');
			sb.append(size.getWidth());
			return sb.toString();
		}
	}
}
