/*
 * Creates UserPhoto and UserPhotos objects for one or many usernames. The implementation holds the
 * service provider and image helper and passes itself into each object it builds, so UserPhotos
 * can obtain a UserPhoto through the same factory when it generates missing thumbnails.
 */
package com.torneno.ag.util;

import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.tempo.util.ImageHelper;

public interface UserPhotoFactory {
	UserPhoto get(final String username);
	UserPhotos get(final String[] usernames);
	UserPhotos get(final Iterable<String> usernames);
	
	public static class UserPhotoFactoryImpl implements UserPhotoFactory {
		
		private LegacyServiceProvider legacyServiceProvider;
		private ImageHelper imageHelper;

		public UserPhotoFactoryImpl(LegacyServiceProvider legacyServiceProvider, ImageHelper imageHelper) {
			this.legacyServiceProvider = legacyServiceProvider;
			this.imageHelper = imageHelper;
		}

		@Override
		public UserPhoto get(String username) {
			return new UserPhoto(username, legacyServiceProvider, imageHelper, this);
		}

		@Override
		public UserPhotos get(String[] usernames) {
			return new UserPhotos(usernames, legacyServiceProvider, imageHelper, this);
		}

		@Override
		public UserPhotos get(Iterable<String> usernames) {
			return new UserPhotos(usernames, legacyServiceProvider, imageHelper, this);
		}
		
	}
	
}
