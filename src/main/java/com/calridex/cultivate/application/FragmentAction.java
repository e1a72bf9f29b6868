package com.calridex.cultivate.application;

/**
 * The Enum FragmentAction.
 */
public enum FragmentAction {
    /** The Inquiry visible. */
    InquiryVisible
}
