package com.selrilia.smartshop.Syncing;

/**
 * Entry type of SyncToRemoteRespnseWrapper. Nothing in the app reads it, so it has no fields.
 */
public class SyncToRemoteResponse {
}
