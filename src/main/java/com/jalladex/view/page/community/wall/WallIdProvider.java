/*
 * Supplies a wall id, which may be null.
 */
package com.jalladex.view.page.community.wall;

import androidx.annotation.Nullable;

public interface WallIdProvider {

	@Nullable
	Integer getWallId();
}
