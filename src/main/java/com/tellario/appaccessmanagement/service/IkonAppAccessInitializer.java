/*
 * Seeds and refreshes this software's static groups and roles from a JSON file each time the
 * Spring context is refreshed. init reads the configured file and loads the software's existing
 * static groups into a map keyed by id. For each entry of the "groups" array it either updates the
 * matching group or creates a new STATIC one through IkonGroupService. Roles then follow the same
 * path through IkonRoleService. The role pass must come second, because a new role links to groups
 * looked up in the map that the group pass built and filled. Ids come from the file, so a later
 * run updates records instead of adding copies.
 */
package com.tellario.appaccessmanagement.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tellario.app.core.properties.IkonApplicationProperties;
import com.tellario.appaccessmanagement.entity.group.IkonGroup;
import com.tellario.appaccessmanagement.entity.role.IkonRole;
import com.tellario.appaccessmanagement.enums.GroupType;
import com.tellario.appaccessmanagement.properties.IkonAppAccessManagementConfigProperties;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.experimental.FieldDefaults;

import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;

@Component
@AllArgsConstructor
@FieldDefaults(makeFinal = true, level = AccessLevel.PRIVATE)
public class IkonAppAccessInitializer  {

    IkonApplicationProperties applicationProperties;

    IkonAppAccessManagementConfigProperties configProperties;

    PlatformTransactionManager txManager;

    IkonGroupService groupService;

    IkonRoleService roleService;


    /**
     * Runs on every ContextRefreshedEvent. If the path does not exist or names a directory,
     * nothing is read and no group or role changes. A malformed id throws IllegalArgumentException
     * from UUID.fromString, and a missing name or description throws NullPointerException from
     * toString, which ends the run.
     */
    @Transactional(isolation = Isolation.READ_COMMITTED)
    @EventListener(classes = ContextRefreshedEvent.class)
    public void init() throws Exception {

        System.out.println("Initializing Groups and Roles");

        ObjectMapper objectMapper = new ObjectMapper();

        File initFile = configProperties.getInitFilePath().toFile();
        System.out.println("FilePath: " + initFile.getAbsolutePath());

        if(initFile.exists()&&initFile.isFile()){

            // The file is read as a JSON object with optional "groups" and "roles" arrays. For a
            // missing key, get returns null, convertValue turns that into a null list, and the
            // matching loop is skipped.
            JsonNode jsonNode = objectMapper.readTree(initFile);

            // read the groups data

            List<Map<String, Object>> groupsDataList = objectMapper.convertValue(jsonNode.get("groups"), List.class);

            // get application current static groups

            List<IkonGroup> existingAppGroups = groupService.getAllStaticGroupsForSoftware(applicationProperties.getSoftwareId());

            // Keyed by group id so each file entry is matched with one lookup. Every group written
            // below is put back into this map, so the role pass sees both pre-existing and newly
            // created groups.
            Map<UUID, IkonGroup> staticGroupsMap = new HashMap<>();

            for(IkonGroup group: existingAppGroups){
                staticGroupsMap.put(group.getGroupId(), group);
            }


            // find the provided groups (create if not exist / update if exists)


            if(groupsDataList!=null&&groupsDataList.size()>0){
                for(Map<String, Object> groupData: groupsDataList){
                    UUID groupId = UUID.fromString(groupData.get("id").toString());


                    System.out.println("groupId: "+groupId);


                    // Example: if static group A already exists, an entry with id A overwrites A's
                    // name, description and active flag, while an entry with id B builds and saves
                    // a new group B.
                    if(staticGroupsMap.containsKey(groupId)){
                        IkonGroup existingGroup = staticGroupsMap.get(groupId);
                        existingGroup.setGroupName(groupData.get("name").toString());
                        existingGroup.setGroupDescription(groupData.get("description").toString());
                        existingGroup.setActive((Boolean) groupData.get("active"));
                        IkonGroup updatedGroup = groupService.updateStaticGroupInternal(existingGroup);
                        staticGroupsMap.put(updatedGroup.getGroupId(), updatedGroup);
                    }

                    else{
                        // New groups keep the id from the file, belong to this software with no
                        // account, and start with no memberships. createStaticGroupInternal
                        // rejects any type other than the STATIC set here.
                        IkonGroup newGroup = IkonGroup.builder()
                                                      .groupId(groupId)
                                                      .groupName(groupData.get("name").toString())
                                                      .softwareId(applicationProperties.getSoftwareId())
                                                      .accountId(null)
                                                      .groupType(GroupType.STATIC)
                                                      .active((Boolean) groupData.get("active"))
                                                      .groupDescription(groupData.get("description").toString())
                                                      .ikonGroupMemberships(new HashSet<>())
                                                      .build();

                        IkonGroup savedGroup = groupService.createStaticGroupInternal(newGroup);
                        staticGroupsMap.put(savedGroup.getGroupId(), savedGroup);
                    }

                }
            }



            // read the roles data

            List<Map<String, Object>> rolesDataList = objectMapper.convertValue(jsonNode.get("roles"), List.class);

            // get application current roles

            List<IkonRole> existingAppRoles = roleService.getAllRolesForSoftware(applicationProperties.getSoftwareId());

            // Holds every role returned for this software, so a role id from the file that is
            // already present is updated rather than created again.
            Map<UUID, IkonRole> rolesMap = new HashMap<>();

            for(IkonRole role: existingAppRoles){
                rolesMap.put(role.getRoleId(), role);
                System.out.println("Role: ["+role.getRoleId()+", "+role.getRoleName()+"]");
            }


            // find the provided roles (create if not exist / update if exists)


            if(rolesDataList!=null&&rolesDataList.size()>0){
                for(Map<String, Object> roleData: rolesDataList){
                    UUID roleId = UUID.fromString(roleData.get("id").toString());

                    // Updating an existing role changes only its name, active flag and
                    // description. Its "groups" list in the file is not read here, so group links
                    // are set only when a role is first created.
                    if(rolesMap.containsKey(roleId)){

                        IkonRole existingRole = rolesMap.get(roleId);
                        existingRole.setRoleName(roleData.get("name").toString());
                        existingRole.setActive((Boolean) roleData.get("active"));
                        existingRole.setRoleDescription(roleData.get("description").toString());

                        IkonRole updatedRole = roleService.updateRoleInternal(existingRole);

                        rolesMap.put(roleId, updatedRole);
                    }

                    else{

                        IkonRole newRole = IkonRole.builder()
                                                    .roleId(roleId)
                                                    .softwareId(applicationProperties.getSoftwareId())
                                                    .roleName(roleData.get("name").toString())
                                                    .active((Boolean) roleData.get("active"))
                                                    .roleDescription(roleData.get("description").toString())
                                                    .ikonGroups(new HashSet<>())
                                                    .ikonRoleMemberships(new HashSet<>())
                                                    .build();

                        // Each entry must be a group id string. Ids not found in staticGroupsMap
                        // are skipped without error, so a role can be saved with fewer groups than
                        // the file lists.
                        List<String> associatedGroups = (List<String>) roleData.get("groups");
                        if(associatedGroups!=null&&associatedGroups.size()>0){
                            for(String groupIdStr: associatedGroups){
                                IkonGroup associatedGroup = staticGroupsMap.get(UUID.fromString(groupIdStr));

                                if(associatedGroup!=null){
                                    newRole.getIkonGroups().add(associatedGroup);
                                }
                            }
                        }

                        IkonRole savedRole = roleService.createRoleInternal(newRole);
                        rolesMap.put(savedRole.getRoleId(), savedRole);
                    }

                }
            }




        }
    }


}
