package com.dratarel.mobile.hybrid.gemalto;

public final class R {
  private R() {}

  public static final class string {
    private string() {}

    public static final int biometric_authentication_prompt_authorization_description=0x7f12004b;

    public static final int biometric_authentication_prompt_authorization_negative_button_text=0x7f12004c;

    public static final int biometric_authentication_prompt_authorization_subtitle=0x7f12004d;

    public static final int biometric_authentication_prompt_authorization_title=0x7f12004e;

    public static final int biometric_authentication_prompt_login_description=0x7f12004f;

    public static final int biometric_authentication_prompt_login_negative_button_text=0x7f120050;

    public static final int biometric_authentication_prompt_login_subtitle=0x7f120051;

    public static final int biometric_authentication_prompt_login_title=0x7f120052;

    public static final int jna_library_appname=0x7f1201db;
  }
}
