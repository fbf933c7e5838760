// Stand-in for the Tencent QQ sign-in service: a failed call (the stand-in reports none).
package com.tencent.tauth;

public class UiError {
}
