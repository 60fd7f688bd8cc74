// Stand-in for the Branch SDK's error (its link server cannot be reached here): a message,
// reported by the stand-in link generation when there is nothing to put in the link.
package io.branch.referral;

public class BranchError {

    private final String message;

    public BranchError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
