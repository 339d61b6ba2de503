/*
 * Binds four views of a LoginActivity to its fields by id, looking each up under a root view, and
 * clears those fields again in unbind. The one-argument constructor uses the window's decor view
 * as that root. Only one unbind call is allowed: after it the target is null, so a second call
 * throws.
 */
package com.quanorix.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quanorix.pm.R;

public final class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.mEmailText = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'mEmailText'", EditText.class);
    target.mPasswordText = Utils.findRequiredViewAsType(source, R.id.input_password, "field 'mPasswordText'", EditText.class);
    target.mLoginButton = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'mLoginButton'", Button.class);
    // mShowDemo is bound as a plain View, so no type check is made for it.
    target.mShowDemo = Utils.findRequiredView(source, R.id.btn_show_demo, "field 'mShowDemo'");
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmailText = null;
    target.mPasswordText = null;
    target.mLoginButton = null;
    target.mShowDemo = null;
  }
}
