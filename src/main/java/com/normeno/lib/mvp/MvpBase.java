package com.normeno.lib.mvp;

/**
 * mvp基类
 *
 */
public abstract class MvpBase {
}
