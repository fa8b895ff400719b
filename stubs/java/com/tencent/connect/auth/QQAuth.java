// Stand-in for the QQ open SDK's QQAuth (com.tencent.connect.auth.QQAuth), which is not on Maven Central:
// the app only names the type (a field it never fills), so it is empty.
package com.tencent.connect.auth;

/** QQ 授权（替身） */
public class QQAuth {
}
