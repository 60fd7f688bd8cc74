// Stand-in for the Facebook SDK's Graph API request method (the servers cannot be reached here).
package com.facebook;

public enum HttpMethod {
    DELETE
}
