package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

public interface CommunityMemberInterface {

	/** A user of the app or a non-user (e.g. a department). */
	enum CommunityMemberType {
		USER, NON_USER;

		/** The API's member_type code: 1 user, 2 non-user. */
		public int getCode() {
			// Depends on declaration order, USER 1 and NON_USER 2, so reordering changes the
			// codes.
			return ordinal() + 1;
		}

		@Nullable
		public static CommunityMemberType getForMemberTypeCode(int code) {
			return code == 1 ? USER : code == 2 ? NON_USER : null;
		}
	}
}
