/*
 * Builds one shared twitter4j client from the app's consumer key and secret, made lazily by the
 * synchronized getInstance. The OAuth login runs through it: getOAuthRequestToken asks for a
 * request token with the app's callback URL and keeps it, and setTwitterFactory then swaps in a
 * factory and client that also carry the user's access token. A Twitter object taken from
 * getTwitter before that swap still has no user, so callers should fetch it again afterwards.
 */
package com.zentania.zoomsocial.common.twitter;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Holds the app's Twitter factory and client. The request token is asked for once and kept.
 */
public class TwitterUtil {
  private static final String TWITTER_CONSUMER_KEY = "TWITTER_CONSUMER_KEY";
  private static final String TWITTER_CONSUMER_SECRET = "TWITTER_CONSUMER_SECRET";
  private static final String TWITTER_CALLBACK_URL = "oauth://com.zentania.zoomsocial.Twitter_oAuth";

  private static TwitterUtil instance = null;

  private TwitterFactory twitterFactory;
  private Twitter twitter;
  /**
   * Cached after the first successful request and never cleared here, so it outlives
   * setTwitterFactory.
   */
  private RequestToken requestToken = null;

  private TwitterUtil() {
    // Only consumer credentials at this point: the client can ask for a request token but acts for
    // no user.
    twitterFactory = new TwitterFactory(newConfigurationBuilder().build());
    twitter = twitterFactory.getInstance();
  }

  public static synchronized TwitterUtil getInstance() {
    if (instance == null) {
      instance = new TwitterUtil();
    }
    return instance;
  }

  /**
   * A new builder on each call, so the access-token configuration starts from the same consumer
   * key and secret.
   */
  private static ConfigurationBuilder newConfigurationBuilder() {
    return new ConfigurationBuilder()
        .setOAuthConsumerKey(TWITTER_CONSUMER_KEY)
        .setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET);
  }

  public Twitter getTwitter() {
    return twitter;
  }

  public TwitterFactory getTwitterFactory() {
    return twitterFactory;
  }

  /**
   * Null while Twitter cannot be reached; the next call asks again.
   */
  public RequestToken getOAuthRequestToken() {
    // A failed request leaves the field null, so the next call tries again.
    if (requestToken == null) {
      try {
        requestToken = twitter.getOAuthRequestToken(TWITTER_CALLBACK_URL);
      } catch (TwitterException e) {
        e.printStackTrace();
      }
    }
    return requestToken;
  }

  /**
   * From now on the client acts for the user of this access token.
   */
  public void setTwitterFactory(AccessToken accessToken) {
    Configuration configuration = newConfigurationBuilder()
        .setOAuthAccessToken(accessToken.getToken())
        .setOAuthAccessTokenSecret(accessToken.getTokenSecret())
        .build();
    // Factory and client are replaced together so getTwitterFactory and getTwitter stay on the
    // same configuration.
    twitterFactory = new TwitterFactory(configuration);
    twitter = twitterFactory.getInstance();
  }
}
