// Stand-in for the Facebook SDK's audience setting.
package com.facebook.login;

/**
 * Only FRIENDS; the SDK also has NONE, ONLY_ME and EVERYONE.
 */
public enum DefaultAudience { FRIENDS }
