/*
 * Read-only view exposing a group's id, software id and name.
 */
package com.tellario.appaccessmanagement.projection;

import java.util.UUID;

public interface GroupBasicView {
    UUID getGroupId();
    UUID getSoftwareId();

    String getGroupName();
}
