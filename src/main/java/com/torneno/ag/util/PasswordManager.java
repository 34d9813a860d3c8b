package com.torneno.ag.util;

import com.torneno.ag.security.PasswordConfig;
import com.torneno.ag.security.PasswordVerifier;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.User;
import com.torneno.util.BundleUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * Password checks for the user forms, and the mail that tells a user a new password.
 */
public class PasswordManager {
  private static final Logger LOG = Logger.getLogger(PasswordManager.class);

  public static final String ERROR_CONFIRMATION_MISSING = "error.user.cpw.missing";
  public static final String ERROR_CONFIRMATION_MISMATCH = "error.user.cpw.mismatch";

  /** Mail settings (javax.mail's own "mail.*" keys, plus the link root), read from the classpath. */
  private static final String MAIL_SETTINGS = "mail.properties";
  private static final String LINK_ROOT_KEY = "ag.mail.linkRoot";
  private static final String DEFAULT_LINK_ROOT = "http://localhost:8080/";
  private static final String TEXT_BUNDLE = "text.java.com.torneno.ag.util.PasswordManager";

  private PasswordManager() {
  }

  /**
   * Adds an error on {@code property} when the confirmation is missing or differs from the password.
   */
  public static void validateConfirmationPassword(String username, String password, String confirmation,
      String property, ActionErrors errors) {
    if (StringUtils.isEmpty(confirmation)) {
      errors.add(property, new ActionError(ERROR_CONFIRMATION_MISSING));
    } else if (!confirmation.equals(password)) {
      LOG.debug("The password confirmation for the user [" + username + "] does not match");
      errors.add(property, new ActionError(ERROR_CONFIRMATION_MISMATCH));
    }
  }

  /**
   * Adds an error on {@code property} for each complexity rule the password breaks.
   *
   * @param verifier the verifier to use; null for the one {@link PasswordConfig} makes for {@code sc}
   */
  public static void validateComplexity(PasswordVerifier verifier, String password, String property,
      ActionErrors errors, ServiceContext sc) {
    if (verifier == null) {
      verifier = ApplicationContextHolder.getBean(PasswordConfig.class).createPasswordVerifier(sc);
    }
    char[] chars = password == null ? new char[0] : password.toCharArray();
    for (Map.Entry<String, Integer> broken : verifier.verify(chars).entrySet()) {
      errors.add(property, new ActionError(broken.getKey(), broken.getValue()));
    }
  }

  /**
   * Mails the user his new password. The texts are picked by the template's file name
   * ("resetpassword.jsp" uses "resetpassword.subject" and "resetpassword.body"). A mail server that
   * cannot be reached is logged, not thrown.
   *
   * @throws AddressException the user has no usable email address
   * @throws URISyntaxException the link root setting is not a valid URI
   */
  public static void sendEmail(String username, char[] password, String template, ServiceContext sc)
      throws AddressException, URISyntaxException {
    User user = ServiceLocator.getUserService(sc).getUser(username);
    String email = user.getEmail();
    if (StringUtils.isBlank(email)) {
      throw new AddressException("The user has no email address", username);
    }
    InternetAddress recipient = new InternetAddress(email, true);

    Properties settings = loadMailSettings();
    URI link = new URI(settings.getProperty(LINK_ROOT_KEY, DEFAULT_LINK_ROOT));

    ResourceBundle bundle = BundleUtils.getBundle(TEXT_BUNDLE, sc.getLocale());
    String name = templateName(template);
    Object[] args = new Object[] { username, String.valueOf(password), link.toString() };
    String subject = BundleUtils.getText(bundle, name + ".subject", args);
    String body = BundleUtils.getText(bundle, name + ".body", args);

    String host = settings.getProperty("mail.smtp.host");
    try {
      MimeMessage message = new MimeMessage(Session.getInstance(settings));
      message.setFrom();
      message.setRecipient(Message.RecipientType.TO, recipient);
      message.setSubject(subject, "UTF-8");
      message.setText(body, "UTF-8");
      Transport.send(message);
      LOG.info("Password mail (" + name + ") sent to the user [" + username + "] at " + email + " through " + host);
    } catch (MessagingException e) {
      LOG.error("Could not send the password mail (" + name + ") to the user [" + username + "] at " + email
          + " through the mail server " + host, e);
    }
  }

  // "/some/path/resetpassword.jsp" -> "resetpassword"
  private static String templateName(String template) {
    String name = StringUtils.defaultString(template);
    name = name.substring(name.lastIndexOf('/') + 1);
    int dot = name.lastIndexOf('.');
    return dot > 0 ? name.substring(0, dot) : name;
  }

  private static Properties loadMailSettings() {
    Properties settings = new Properties();
    settings.setProperty("mail.smtp.host", "localhost");
    settings.setProperty("mail.from", "noreply@localhost");
    settings.setProperty("mail.smtp.connectiontimeout", "10000");
    settings.setProperty("mail.smtp.timeout", "10000");
    InputStream in = PasswordManager.class.getClassLoader().getResourceAsStream(MAIL_SETTINGS);
    if (in != null) {
      try {
        settings.load(in);
      } catch (IOException e) {
        LOG.error("Could not read the mail settings " + MAIL_SETTINGS + "; using the defaults", e);
      } finally {
        try {
          in.close();
        } catch (IOException e) {
          // nothing more to read
        }
      }
    }
    return settings;
  }
}
