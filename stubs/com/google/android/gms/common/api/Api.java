// Stand-in for Google Play services' API key type: names an API, nothing more.
package com.google.android.gms.common.api;

public final class Api<O> {
}
