// Stand-in for the Facebook SDK's GraphResponse (not usable here); the app never reads it.
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
