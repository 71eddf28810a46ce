package com.normeno.lib.mvp;

/**
 * Model 层的标记接口
 */
public interface BaseModel {
}
