// Stand-in for the Facebook SDK's Graph request method (the Graph server can't be reached here).
package com.facebook;

public enum HttpMethod {
    GET,
    POST,
    DELETE
}
