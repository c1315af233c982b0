package com.jalladex.studentlifemobileapi.resource;

/** A post on some wall. */
public abstract class WallPost extends AbstractResource {
}
