// Stand-in for the Vungle ads SDK's play settings: the defaults, nothing to set.
package com.vungle.warren;

public class AdConfig {
}
