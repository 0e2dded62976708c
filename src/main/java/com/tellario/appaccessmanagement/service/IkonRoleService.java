package com.tellario.appaccessmanagement.service;

import com.tellario.appaccessmanagement.dto.group.response.IkonGroupForRoleDto;
import com.tellario.appaccessmanagement.dto.role.request.CreateRoleGroupAssociationDto;
import com.tellario.appaccessmanagement.dto.role.request.SaveUserRoleDto;
import com.tellario.appaccessmanagement.dto.role.request.UpdateRoleDto;
import com.tellario.appaccessmanagement.dto.role.response.IkonRoleMembershipDto;
import com.tellario.appaccessmanagement.entity.group.IkonGroup;
import com.tellario.appaccessmanagement.entity.role.IkonRole;
import com.tellario.appaccessmanagement.entity.role.IkonRoleMembership;
import com.tellario.appaccessmanagement.exception.DuplicateKeyException;
import com.tellario.appaccessmanagement.exception.RoleNotFoundException;
import com.tellario.appaccessmanagement.repository.IkonRoleMembershipRepository;
import com.tellario.appaccessmanagement.repository.IkonRoleRepository;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.collections4.ListUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Keeps roles, their group links and their user memberships in step: a user holding a role is
 * added to every group linked to that role, and removed from those groups when the membership
 * goes.
 */
@Service
public class IkonRoleService {

    @Autowired
    private IkonRoleRepository ikonRoleRepository;

    @Autowired
    private IkonGroupService ikonGroupService;

    @Autowired
    private IkonRoleMembershipRepository ikonRoleMembershipRepo;


    /**
     * create role
     * @param ikonRole role
     */
    @Transactional(rollbackFor = Exception.class)
    public IkonRole createRole(IkonRole ikonRole) {
        // Checking before saving turns a duplicate name into a DuplicateKeyException. Any
        // exception, checked ones included, rolls the transaction back.
        if (ikonRoleRepository.existsByRoleName(ikonRole.getRoleName())) {
            throw new DuplicateKeyException("Role name '" + ikonRole.getRoleName() + "' already exists.");
        }
        ikonRole.setRoleId(UUID.randomUUID());
        return ikonRoleRepository.save(ikonRole);
    }


    /**
     * Creates a new role in the database with a specified isolation level, internally.
     *
     * @param newRole The new role entity to save.
     * @return The saved role entity.
     */
    @Transactional(noRollbackFor = Exception.class, isolation = Isolation.READ_COMMITTED)
    public IkonRole createRoleInternal(IkonRole newRole) {
        // Unlike createRole, there is no name-uniqueness check here. Because of noRollbackFor, an
        // exception does not roll back the surrounding transaction.
        return ikonRoleRepository.save(newRole);
    }

    /**
     * Updates an existing role in the database within a specified transaction context.
     * This method runs in a READ_COMMITTED isolation level and rolls back on any exception.
     *
     * @param role The role entity containing updated details.
     * @return The updated role entity.
     */
    @Transactional(rollbackFor = Exception.class, isolation = Isolation.READ_COMMITTED)
    public IkonRole updateRoleInternal(IkonRole role) {
        return ikonRoleRepository.save(role);
    }


    /**
     * Persists a list of IkonRole entities using a repository.
     *
     * @param roles The list of IkonRole entities to be saved.
     */
    @Transactional(rollbackFor = Exception.class)
    protected void saveAllRoles(List<IkonRole> roles) {
        ikonRoleRepository.saveAll(roles);
    }

    /**
     * Update a role with the provided DTO (Data Transfer Object) for role updates.
     *
     * @param updateRoleDTO DTO containing role update information.
     * @return The updated IkonRole.
     * @throws RoleNotFoundException If the role with the given ID is not found.
     */
    @Transactional(rollbackFor = Exception.class)
    public IkonRole updateRole(UpdateRoleDto updateRoleDTO) {
        IkonRole ikonRole = ikonRoleRepository.findById(updateRoleDTO.getRoleId())
                .orElseThrow(() -> new RoleNotFoundException("Role Not found", HttpStatus.NOT_FOUND));

        // Each field is copied from the DTO as given, so this is a full overwrite rather than a
        // partial update. The new name is not checked for uniqueness.
        ikonRole.setRoleName(updateRoleDTO.getRoleName());
        ikonRole.setRoleDescription(updateRoleDTO.getRoleDescription());
        ikonRole.setActive(updateRoleDTO.isActive());

        return ikonRoleRepository.save(ikonRole);
    }




    /**
     * Get all roles.
     *
     * @return List of all IkonRole.
     */
    public List<IkonRole> getAllRole() {
        return ikonRoleRepository.findAll();
    }

    /**
     * Get all active roles.
     *
     * @return List of active IkonRole.
     */
    public List<IkonRole> getAllRoleActiveRole() {
        return ikonRoleRepository.findByActiveTrue();
    }

    /**
     * Activate a role.
     *
     * @param roleId ID of the role to activate.
     * @return True if the role was successfully activated, false otherwise.
     * @throws RoleNotFoundException If the role with the given ID is not found.
     */
    @Transactional(rollbackFor = Exception.class)
    public boolean activeRole(UUID roleId) {
        ikonRoleRepository.findById(roleId)
                .orElseThrow(() -> new RoleNotFoundException("Role Not found", HttpStatus.NOT_FOUND));

        // The findById above only serves to raise RoleNotFoundException. The result reports
        // whether the update touched any row.
        int activeRoleCount = ikonRoleRepository.activateRole(roleId);

        return activeRoleCount > 0;
    }

    /**
     * Deactivate a role.
     *
     * @param roleId ID of the role to deactivate.
     * @return True if the role was successfully deactivated, false otherwise.
     * @throws RoleNotFoundException If the role with the given ID is not found.
     */
    @Transactional(rollbackFor = Exception.class)
    public boolean deactivateRole(UUID roleId) {
        ikonRoleRepository.findById(roleId)
                .orElseThrow(() -> new RoleNotFoundException("Role Not found", HttpStatus.NOT_FOUND));

        // Same pattern as activeRole: the lookup raises not-found, and the row count decides the
        // result.
        int deactivatedRoleCount = ikonRoleRepository.deactivateRole(roleId);
        return deactivatedRoleCount > 0;
    }

    /**
     * Creates or updates the association between a role and associated groups as specified in the
     * provided `CreateRoleGroupAssociationDto` object. The method takes the following steps:
     * <p>
     * 1. Retrieves the role entity for the given `roleId`.
     * 2. Retrieves the associated groups with the role, if any.
     * 3. Identifies new groups to associate with the role by calling `getGroupsDetails` service.
     * 4. Removes existing associations between the role and groups, updating both the role and group entities.
     * 5. Iterates through role memberships, removing the user from associated groups and reassigning.
     * 6. Deletes role memberships if the `groupIds` in the provided DTO is empty.
     * 7. Saves the updated role entity to the database.
     *
     * @param createRoleGroupAssociationDTO The DTO containing information about role and group associations.
     */
    @Transactional(rollbackFor = Exception.class)
    public void createRoleGroupAssociation(CreateRoleGroupAssociationDto createRoleGroupAssociationDTO) {
        IkonRole ikonRole = ikonRoleRepository.findById(createRoleGroupAssociationDTO.getRoleId())
                .orElseThrow(() -> new RoleNotFoundException("Role Not found", HttpStatus.NOT_FOUND));

        // This is a snapshot copy. The loop below removes from the live set, and iterating that
        // set directly while removing would fail.
        List<IkonGroup> existingIkonGroupsForRole = ikonRole.getIkonGroups().stream().toList();
        // The request fully replaces the role's groups. A group in both the old and new lists is
        // removed first and then added back.
        List<IkonGroup> newIkonGroupForRole = ikonGroupService.getGroupsDetails(createRoleGroupAssociationDTO.getGroupIds());

        for (IkonGroup ikonGroup : existingIkonGroupsForRole) {
            ikonRole.getIkonGroups().remove(ikonGroup);
            ikonGroupService.removeRoleFromGroup(ikonGroup, ikonRole);
        }

        for (IkonGroup ikonGroup : newIkonGroupForRole) {
            ikonRole.getIkonGroups().add(ikonGroup);
            ikonGroupService.addRoleToGroup(ikonGroup, ikonRole);
        }

        // This is also a snapshot, because memberships may be removed from the live set at the end
        // of the loop.
        List<IkonRoleMembership> existingIkonRoleMembershipList = ikonRole.getIkonRoleMemberships().stream().toList();
        for (IkonRoleMembership ikonRoleMembership : existingIkonRoleMembershipList) {
            // Each existing member is moved off the old groups and onto the new ones, so
            // membership stays consistent with the replaced group list.
            for (IkonGroup ikonGroup : existingIkonGroupsForRole) {
                ikonGroupService.removeUserFromGroup(ikonRoleMembership.getUserId(), ikonGroup, ikonRoleMembership.getAccountId());
            }

            for (IkonGroup ikonGroup : newIkonGroupForRole) {
                ikonGroupService.assignUserToGroup(ikonRoleMembership.getUserId(), ikonGroup, ikonRoleMembership.getAccountId());
            }

            // An empty group list also drops every membership of the role, so a role left without
            // groups keeps no users.
            if (createRoleGroupAssociationDTO.getGroupIds().isEmpty()) {
                ikonRoleMembershipRepo.deleteByUserIdAndIkonRoleRoleIdAndAccountId(ikonRoleMembership.getUserId(), ikonRole.getRoleId(), ikonRoleMembership.getAccountId());
                ikonRole.getIkonRoleMemberships().remove(ikonRoleMembership);
            }
        }

        // Saving last persists both the changed group set and the removed memberships.
        ikonRoleRepository.save(ikonRole);
    }


    /**
     * Get a list of IkonGroupForRoleDto objects associated with a role.
     *
     * @param roleId ID of the role.
     * @return List of IkonGroupForRoleDto associated with the role.
     * @throws RoleNotFoundException If the role with the given ID is not found.
     */
    public List<IkonGroupForRoleDto> getGroupForRole(UUID roleId) {
        IkonRole ikonRole = ikonRoleRepository.findById(roleId)
                .orElseThrow(() -> new RoleNotFoundException("Role Not found", HttpStatus.NOT_FOUND));

        return ikonRole.getIkonGroups().stream()
                .map(ikonGroup -> IkonGroupForRoleDto.builder()
                        .groupId(ikonGroup.getGroupId())
                        .groupName(ikonGroup.getGroupName())
                        .accountId(ikonGroup.getAccountId())
                        .active(ikonGroup.isActive())
                        .softwareId(ikonGroup.getSoftwareId())
                        .groupType(ikonGroup.getGroupType())
                        .groupDescription(ikonGroup.getGroupDescription())
                        .build())
                .toList();
    }

    /**
     * Save the list of users for a specific role and account.
     *
     * @param saveUserRoleDTO DTO containing user role information.
     * @throws RoleNotFoundException If the role with the given ID is not found.
     */
    @Transactional(rollbackFor = Exception.class)
    public void saveMembershipForUsers(SaveUserRoleDto saveUserRoleDTO) {
        IkonRole ikonRole = ikonRoleRepository.findById(saveUserRoleDTO.getRoleId())
                .orElseThrow(() -> new RoleNotFoundException("Role Not found", HttpStatus.NOT_FOUND));

        // Only members under this account are compared, so other accounts' memberships of the role
        // are untouched. Example: existing {A, B}, requested {B, C} gives new [C] and delete [A];
        // B is left as it is.
        List<IkonRoleMembershipDto> ikonRoleMemberships = fetchMembershipForRole(saveUserRoleDTO.getRoleId(), saveUserRoleDTO.getAccountId());

        List<UUID> existingUsers = ikonRoleMemberships.stream()
                .map(IkonRoleMembershipDto::getUserId)
                .toList();

        List<UUID> newMembers = ListUtils.removeAll(saveUserRoleDTO.getUserIds(), existingUsers);

        if (!newMembers.isEmpty()) {
            // A user holds at most one role per software and account. New members are stripped of
            // every role there before the new membership is saved. Doing this after the save would
            // delete the new membership too. Existing members are not passed in, so their
            // membership survives.
            removeUserFromAllRoles(newMembers, saveUserRoleDTO.getSoftwareId(), saveUserRoleDTO.getAccountId());
        }

        for (UUID userId : newMembers) {

            IkonRoleMembership ikonRoleMembership = IkonRoleMembership.builder()
                    .userId(userId)
                    .ikonRole(ikonRole)
                    .accountId(saveUserRoleDTO.getAccountId())
                    .build();

            // Saving the membership and adding the user to each of the role's groups happen
            // together, which keeps the role-implies-groups rule.
            ikonRoleMembershipRepo.save(ikonRoleMembership);
            for (IkonGroup ikonGroup : ikonRole.getIkonGroups()) {
                ikonGroupService.assignUserToGroup(userId, ikonGroup, saveUserRoleDTO.getAccountId());
            }
        }

        // Any existing user missing from the request is removed, so an empty userIds list clears
        // the role for this account.
        List<UUID> deleteMembers = ListUtils.removeAll(existingUsers, saveUserRoleDTO.getUserIds());

        for (UUID userId : deleteMembers) {
            ikonRoleMembershipRepo.deleteByUserIdAndIkonRoleRoleIdAndAccountId(userId, saveUserRoleDTO.getRoleId(), saveUserRoleDTO.getAccountId());
            for (IkonGroup ikonGroup : ikonRole.getIkonGroups()) {
                ikonGroupService.removeUserFromGroup(userId, ikonGroup, saveUserRoleDTO.getAccountId());
            }
        }
    }


    /**
     * Removes the specified users from all roles and groups within a software context.
     *
     * @param userIds    The user IDs for which roles and group memberships will be removed.
     * @param softwareId The software ID for which users' roles will be fetched.
     * @param accountId  The ID of the account associated with the user's roles.
     */
    @Transactional(rollbackFor = Exception.class)
    public void removeUserFromAllRoles(List<UUID> userIds, UUID softwareId, UUID accountId) {

        // Only roles of this software are searched, so memberships under other software stay.
        List<IkonRole> softwareRoles = ikonRoleRepository.findBySoftwareId(softwareId);
        List<UUID> roleIds = softwareRoles.stream().map(IkonRole::getRoleId).toList();

        List<IkonRoleMembership> existingRoleMembershipForUsers = ikonRoleMembershipRepo.findByUserIdInAndAccountIdAndIkonRoleRoleIdIn(userIds, accountId, roleIds);

        // A set, so a group linked to several of the users' roles is handled once.
        Set<IkonGroup> groupsToRemoveUserFrom = new HashSet<>();

        for (IkonRoleMembership ikonRoleMembership : existingRoleMembershipForUsers) {
            IkonRole ikonRole = ikonRoleMembership.getIkonRole();
            Set<IkonGroup> associatedGroups = ikonRole.getIkonGroups();
            groupsToRemoveUserFrom.addAll(associatedGroups);
        }

        for (IkonGroup ikonGroup : groupsToRemoveUserFrom) {
            // A listed user is removed only from the groups of a role that user held.
            for (UUID userId : userIds) {
                if (existingRoleMembershipForUsers.stream().anyMatch(membership -> membership.getUserId().equals(userId)
                        && membership.getIkonRole().getIkonGroups().contains(ikonGroup))) {
                    ikonGroupService.removeUserFromGroup(userId, ikonGroup, accountId);
                }
            }
        }

        // Skips the delete call when the users had no memberships.
        if (!existingRoleMembershipForUsers.isEmpty()) {
            ikonRoleMembershipRepo.deleteAll(existingRoleMembershipForUsers);
        }
    }


    /**
     * Fetch a list of IkonRoleMembershipDto objects for a specific role and account.
     *
     * @param roleId    ID of the role.
     * @param accountId ID of the account.
     * @return List of IkonRoleMembershipDto for the specified role and account.
     */
    public List<IkonRoleMembershipDto> fetchMembershipForRole(UUID roleId, UUID accountId) {
        List<IkonRoleMembership> ikonRoleMemberships = ikonRoleMembershipRepo.findByIkonRoleRoleIdAndAccountId(roleId, accountId);
        return ikonRoleMemberships.stream()
                .map(membership -> IkonRoleMembershipDto.builder().
                        roleId(membership.getIkonRole().getRoleId())
                        .roleMembershipId(membership.getRoleMembershipId())
                        .userId(membership.getUserId())
                        .accountId(membership.getAccountId()).build())
                .toList();
    }


    /**
     * Get a list of IkonRole objects associated with a software.
     *
     * @param softwareId ID of the software.
     * @return List of IkonRole associated with the software.
     */
    public List<IkonRole> getAllRolesForSoftware(UUID softwareId) {
        return ikonRoleRepository.findAllBySoftwareId(softwareId);
    }


}
