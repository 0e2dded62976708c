/*
 * REST endpoints for creating, listing, activating and deactivating groups. Each handler hands its
 * input to IkonGroupService and turns the IkonGroup entities it returns into response DTOs.
 * Injected Mapper beans do the conversion in both directions. The listing endpoints scope results
 * to the software id from IkonApplicationProperties rather than to anything in the request. The
 * activation endpoints change state first and then re-read the group, so their response shows the
 * updated group.
 */
package com.tellario.appaccessmanagement.controller;

import com.tellario.app.core.properties.IkonApplicationProperties;
import com.tellario.appaccessmanagement.dto.group.request.IkonCreateGroupRequestDto;
import com.tellario.appaccessmanagement.dto.group.response.IkonGroupDto;
import com.tellario.appaccessmanagement.dto.group.response.IkonStaticGroupDto;
import com.tellario.appaccessmanagement.entity.group.IkonGroup;
import com.tellario.appaccessmanagement.service.IkonGroupService;
import com.tellario.core.mapper.Mapper;
import com.tellario.webservice.security.IkonJwtTokenUtil;
import com.tellario.webservice.security.IkonUserTokenContext;

import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class IkonAppGroupController {

    @Autowired
    private IkonApplicationProperties applicationProperties;

    @Autowired
    private IkonGroupService ikonGroupService;

    @Autowired
    private Mapper<IkonCreateGroupRequestDto, IkonGroup> ikonCreateGroupRequestMapper;

    @Autowired
    private Mapper<IkonGroup, IkonGroupDto> ikonGroupMapper;

    @Autowired
    private Mapper<IkonGroup, IkonStaticGroupDto> ikonStaticGroupMapper;

    @PostMapping("/group")
    public ResponseEntity<IkonGroupDto> createGroup(@Validated @RequestBody IkonCreateGroupRequestDto createGroupDto) {
        // The request DTO is checked by bean validation before the handler runs, then mapped to an
        // entity; the service's returned entity, not the mapped input, is what gets serialised
        // with status 201.
        IkonGroup ikonGroup = ikonGroupService.createGroup(ikonCreateGroupRequestMapper.mapTo(createGroupDto));
        return new ResponseEntity<>(ikonGroupMapper.mapTo(ikonGroup), HttpStatus.CREATED);
    }

    @GetMapping("/group/static")
    public ResponseEntity<List<IkonStaticGroupDto>> getAllStaticGroups(@RequestHeader("Authorization") String accessToken) {
        List<IkonGroup> groups = ikonGroupService.getAllStaticGroupsForSoftware(applicationProperties.getSoftwareId());
        return ResponseEntity.ok(groups.stream().map(ikonStaticGroupMapper::mapTo).toList());
    }

    @GetMapping("/group")
    public ResponseEntity<List<IkonGroupDto>> getAllGroupsForActiveAccount(@RequestHeader("Authorization") String accessToken) {
        // The active account id is taken from the JWT in the Authorization header, so callers only
        // see groups of the account their token currently targets within this software.
        IkonUserTokenContext userContext = IkonJwtTokenUtil.withUserToken(accessToken);
        List<IkonGroup> groups = ikonGroupService.
                getAllSoftwareGroupsForAccount(applicationProperties.getSoftwareId(), userContext.getActiveAccountId());
        return ResponseEntity.ok(groups.stream().map(ikonGroupMapper::mapTo).toList());
    }

    @PatchMapping("/group/{groupId}/activate")
    public ResponseEntity<IkonGroupDto> activateGroup(@PathVariable UUID groupId) {
        ikonGroupService.activeGroup(groupId);
        // The group is re-read after activation so the response shows its new state; if
        // getGroupsDetails returns an empty list, get(0) throws IndexOutOfBoundsException.
        return ResponseEntity.ok(ikonGroupMapper.mapTo(ikonGroupService.getGroupsDetails(List.of(groupId)).get(0)));
    }

    @PatchMapping("/group/{groupId}/deactivate")
    public ResponseEntity<IkonGroupDto> deactivateGroup(@PathVariable UUID groupId) {
        ikonGroupService.deactivateGroup(groupId);
        // Same re-read as activation: the state change happens first, then the single-id lookup's
        // first element is mapped for the response.
        return ResponseEntity.ok(ikonGroupMapper.mapTo(ikonGroupService.getGroupsDetails(List.of(groupId)).get(0)));
    }

}
