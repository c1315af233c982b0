/*
 * An abstract resource type with no members of its own.
 */
package com.jalladex.studentlifemobileapi.resource;

public abstract class WallPost extends AbstractResource {
}
