/* Stand-in for the platform's Spring application context: one lazily made bean per name. */
package com.torneno.common.config;

import com.torneno.ag.security.PasswordConfig;
import com.torneno.ag.security.SaltCreator;
import com.torneno.ag.util.UserPhotoFactory;
import com.torneno.common.crypto.CryptographerProvider;
import com.torneno.common.crypto.CryptographerProviderStandIn;
import com.torneno.security.external.service.ExternalSystemService;
import com.torneno.security.external.service.ExternalSystemServiceStandIn;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypeServiceStandIn;
import com.torneno.tempo.util.ImageHelper;

import java.util.HashMap;
import java.util.Map;

import org.springframework.security.web.authentication.rememberme.InMemoryTokenRepositoryImpl;
import org.springframework.security.web.authentication.rememberme.PersistentTokenRepository;

public class ApplicationContextHolder {
    private static final String USER_CRYPTOGRAPHER_PROVIDER = "userCryptographerProvider";

    private static final Map<String, Object> BEANS = new HashMap<String, Object>();

    /** The bean of that type (its name is the type's name). */
    public static <T> T getBean(Class<T> type) {
        return getBean(type.getName(), type);
    }

    public static synchronized <T> T getBean(String name, Class<T> type) {
        Object bean = BEANS.get(name);
        if (bean == null) {
            bean = createBean(name, type);
            BEANS.put(name, bean);
        }
        return type.cast(bean);
    }

    private static Object createBean(String name, Class<?> type) {
        if (USER_CRYPTOGRAPHER_PROVIDER.equals(name) && type == CryptographerProvider.class) {
            return new CryptographerProviderStandIn();
        }
        if (!name.equals(type.getName())) {
            throw new IllegalArgumentException("No bean named " + name + " of type " + type.getName());
        }
        if (type == PasswordConfig.class) {
            return new PasswordConfig();
        }
        if (type == SaltCreator.class) {
            return new SaltCreator();
        }
        if (type == PersistentTokenRepository.class) {
            return new InMemoryTokenRepositoryImpl();
        }
        if (type == LegacyServiceProvider.class) {
            return new LegacyServiceProviderStandIn();
        }
        if (type == ImageHelper.class) {
            return new ImageHelper();
        }
        if (type == UserPhotoFactory.class) {
            return new UserPhotoFactory.UserPhotoFactoryImpl(getBean(LegacyServiceProvider.class), getBean(ImageHelper.class));
        }
        if (type == ExternalSystemService.class) {
            return new ExternalSystemServiceStandIn();
        }
        if (type == TypeService.class) {
            return new TypeServiceStandIn();
        }
        throw new IllegalArgumentException("No bean of type " + type.getName());
    }
}
