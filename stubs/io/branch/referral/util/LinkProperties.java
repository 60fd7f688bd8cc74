// Stand-in for the Branch SDK's link properties (its link server cannot be reached here). The app
// sets none, so there is nothing in it.
package io.branch.referral.util;

public class LinkProperties {
}
