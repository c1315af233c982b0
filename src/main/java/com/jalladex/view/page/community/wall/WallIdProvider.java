package com.jalladex.view.page.community.wall;

import androidx.annotation.Nullable;

/**
 * Gives the wall a presenter shows; null leaves the choice to the presenter's own setting.
 */
public interface WallIdProvider {

	@Nullable
	Integer getWallId();
}
