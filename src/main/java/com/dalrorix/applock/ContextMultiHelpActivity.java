package com.dalrorix.applock;

/**
 * Help for the multi level (Phantom Pro), opened with the helpid of that level.
 */
public class ContextMultiHelpActivity extends ContextHelpSingleActivity {
}
