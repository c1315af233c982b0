/*
 * Base view for UI blocks: the constructor inflates the subclass layout into this frame and then
 * calls initView; setParams hands params to applyParams.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public abstract class AbstractUIB<P extends AbstractUIBParams> extends FrameLayout {

	protected final Context context;

	public AbstractUIB(@NonNull Context context) {
		super(context);
		this.context = context;
		// getLayoutResId and initView run inside this constructor, before subclass field
		// initializers, so fields set in initView must have no initializers or those would
		// overwrite them.
		LayoutInflater.from(context).inflate(getLayoutResId(), this, true);
		initView(this);
	}

	protected abstract int getLayoutResId();

	protected abstract void initView(View uibView);

	public void setParams(@NonNull P params) {
		applyParams(params);
	}

	protected void applyParams(@NonNull P params) {
	}

	public void setVisible(boolean visible) {
		setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
