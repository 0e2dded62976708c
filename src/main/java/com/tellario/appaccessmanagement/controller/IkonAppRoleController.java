/*
 * REST endpoints for roles: create, update, list all or only active ones, toggle activation,
 * attach groups, and query a role's groups and memberships. Handlers delegate to IkonRoleService
 * and map IkonRole entities to IkonRoleDto. Other operations pass request DTOs to the service or
 * return service-built DTOs unchanged. State-changing endpoints that return plain text confirm
 * success only by not throwing, since the role itself is not echoed back.
 */
package com.tellario.appaccessmanagement.controller;

import com.tellario.appaccessmanagement.dto.group.response.IkonGroupForRoleDto;
import com.tellario.appaccessmanagement.dto.role.request.CreateRoleGroupAssociationDto;
import com.tellario.appaccessmanagement.dto.role.request.IkonCreateRoleRequestDto;
import com.tellario.appaccessmanagement.dto.role.request.UpdateRoleDto;
import com.tellario.appaccessmanagement.dto.role.response.IkonRoleDto;
import com.tellario.appaccessmanagement.dto.role.response.IkonRoleMembershipDto;
import com.tellario.appaccessmanagement.entity.role.IkonRole;
import com.tellario.appaccessmanagement.service.IkonRoleService;
import com.tellario.core.mapper.Mapper;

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
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class IkonAppRoleController {

    @Autowired
    private Mapper<IkonCreateRoleRequestDto, IkonRole> ikonCreateRoleRequestMapper;

    @Autowired
    private Mapper<IkonRole, IkonRoleDto> ikonRoleMapper;

    @Autowired
    private IkonRoleService ikonRoleService;




    @PostMapping("/role")
    public ResponseEntity<IkonRoleDto> createRole(@Validated @RequestBody IkonCreateRoleRequestDto ikonCreateRoleRequestDto){
        // Creation maps the validated request to an entity first; the response body comes from the
        // entity the service returns, with status 201.
        IkonRole ikonRole =ikonRoleService.createRole(ikonCreateRoleRequestMapper.mapTo(ikonCreateRoleRequestDto) );
        return new ResponseEntity<>(ikonRoleMapper.mapTo(ikonRole), HttpStatus.CREATED);
    }

    @PutMapping("/role")
    public ResponseEntity<IkonRoleDto> updateRole(@Validated @RequestBody UpdateRoleDto updateRoleDto){
        // Unlike creation, the update DTO goes to the service unmapped, so the service decides how
        // its fields are applied to the stored role.
        IkonRole ikonRole =ikonRoleService.updateRole(updateRoleDto);
        return new ResponseEntity<>(ikonRoleMapper.mapTo(ikonRole), HttpStatus.OK);
    }


    @GetMapping("/role")
    public ResponseEntity<List<IkonRoleDto>> fetchAllRole(){
        List<IkonRole> ikonRoleList = ikonRoleService.getAllRole();
        // Every role returned by getAllRole is converted one by one; an empty list yields an empty
        // JSON array with 200.
        List<IkonRoleDto> ikonRoleDtoList = ikonRoleList.stream().map(ikonRole -> ikonRoleMapper.mapTo(ikonRole)).toList();
        return new ResponseEntity<>(ikonRoleDtoList,HttpStatus.OK);
    }

    @GetMapping("/role/active")
    public ResponseEntity<List<IkonRoleDto>> fetchAllActiveRole(){
        // Only the service's filter decides which roles count as active; this handler converts
        // whatever list it gets.
        List<IkonRole> ikonRoleList = ikonRoleService.getAllRoleActiveRole();
        List<IkonRoleDto> ikonRoleDtoList = ikonRoleList.stream().map(ikonRole -> ikonRoleMapper.mapTo(ikonRole)).toList();
        return new ResponseEntity<>(ikonRoleDtoList,HttpStatus.OK);
    }

    @PatchMapping("/role/{roleId}/activate")
    public ResponseEntity<String> setRoleActive(@PathVariable("roleId") UUID roleId ){
        ikonRoleService.activeRole(roleId);
        // The response is a fixed message, not the role, so clients must fetch roles again to see
        // the new state.
        return new ResponseEntity<>("Role activate successfully" , HttpStatus.OK);
    }

    @PatchMapping("/role/{roleId}/deactivate")
    public ResponseEntity<String> setRoleInactivate(@PathVariable("roleId") UUID roleId ){
        ikonRoleService.deactivateRole(roleId);
        // Mirrors activation: the message is returned whenever deactivateRole completes without an
        // exception.
        return new ResponseEntity<>("Role deactivate successfully" , HttpStatus.OK);
    }

    @PostMapping("/role/group-association")
    public ResponseEntity<String> setRoleGroupAssociation(@Validated @RequestBody CreateRoleGroupAssociationDto createRoleGroupAssociationDto){
        // Group assignment answers 201 with a text message rather than the created association
        // records.
        ikonRoleService.createRoleGroupAssociation(createRoleGroupAssociationDto);
        return new ResponseEntity<>("Groups successfully assigned to role." ,HttpStatus.CREATED);
    }

    @GetMapping("/role/group/{roleId}")
    public ResponseEntity<List<IkonGroupForRoleDto>> fetchGroupForRole(@PathVariable("roleId") UUID roleId){
        // The service already builds IkonGroupForRoleDto objects, so no mapper is involved here.
        List<IkonGroupForRoleDto> ikonGroupForRoleDtoList =ikonRoleService.getGroupForRole(roleId);
        return new  ResponseEntity<>(ikonGroupForRoleDtoList,HttpStatus.OK);
    }

    @GetMapping("/role/{roleId}/membership")
    public ResponseEntity<List<IkonRoleMembershipDto>> getRoleMembership(
            @PathVariable("roleId") UUID roleId,@RequestParam("accountId") UUID accountId ){
        // The accountId query parameter is mandatory; a request without it is rejected with 400
        // before the service is called.
        List<IkonRoleMembershipDto> ikonRoleMembershipDtoList =ikonRoleService.fetchMembershipForRole(roleId,accountId);
        return new ResponseEntity<>(ikonRoleMembershipDtoList,HttpStatus.OK);
    }


}
