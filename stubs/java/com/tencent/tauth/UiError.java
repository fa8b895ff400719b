// Stand-in for the QQ open SDK's error (com.tencent.tauth.UiError), which is not on Maven Central: the
// app only names the type; the stand-in never fails, so nothing makes one.
package com.tencent.tauth;

/** QQ 接口错误（替身） */
public class UiError {
}
