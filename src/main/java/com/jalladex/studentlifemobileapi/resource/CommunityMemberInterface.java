package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

/** A member of the community: a user of the app or a non-user (e.g. a department). */
public interface CommunityMemberInterface {

	enum CommunityMemberType {
		USER(1), NON_USER(2);

		private final int code;

		CommunityMemberType(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		/** The type for an API member_type code, or null for an unknown code. */
		@Nullable
		public static CommunityMemberType getForMemberTypeCode(int code) {
			for (CommunityMemberType type : values())
				if (type.code == code)
					return type;
			return null;
		}
	}
}
