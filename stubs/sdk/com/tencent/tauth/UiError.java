package com.tencent.tauth;
// SKELETON
public class UiError {
}
