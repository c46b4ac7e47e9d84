// Stand-in for the ad service's ad request (not rebuilt here): it asks for nothing.
package com.google.ads;

public class AdRequest {
}
