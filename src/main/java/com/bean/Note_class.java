package com.bean;

/**
 * A note of the current course (only counted).
 */
public class Note_class {
}
