package com.talrino.freeup.space.apps.gamebooster.core;

/**
 * Base of the work that a startup check starts when there is something to boost.
 */
public class ModeTask {
}
