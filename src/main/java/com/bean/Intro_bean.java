package com.bean;

/**
 * One page of the guide shown on first launch.
 */
public class Intro_bean {
}
