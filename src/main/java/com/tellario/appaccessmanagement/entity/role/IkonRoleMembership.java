/*
 * Records that a user, within an account, holds one IkonRole, stored in ikon_app_role_membership.
 * The unique constraint on roleId, userId and accountId lets each user hold a given role at most
 * once per account. Since the role cascades all operations here, these rows are saved and deleted
 * along with their role.
 */
package com.tellario.appaccessmanagement.entity.role;

import com.fasterxml.jackson.annotation.JsonBackReference;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.persistence.UniqueConstraint;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

import org.hibernate.annotations.JdbcTypeCode;
import org.hibernate.type.SqlTypes;

@Entity
@Table(name = "ikon_app_role_membership",
       uniqueConstraints =
            @UniqueConstraint(columnNames = 
            {"roleId", "userId", "accountId"}))
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class IkonRoleMembership {

    // Generated as a UUID and stored as 16 raw bytes rather than text.
    @Id
    @GeneratedValue(strategy = GenerationType.UUID)
    @Column(columnDefinition = "BINARY(16)", nullable = false)
    @JdbcTypeCode(SqlTypes.BINARY)
    private UUID roleMembershipId;

    @Column(nullable = false)
    private UUID userId;

    @Column(columnDefinition = "BINARY(16)", nullable = false)
    @JdbcTypeCode(SqlTypes.BINARY)
    private UUID accountId;

    // The roleId join column is the one named in the unique constraint.
    @JsonBackReference
    @ManyToOne
    @JoinColumn(name = "roleId")
    @EqualsAndHashCode.Exclude
    @ToString.Exclude
    private IkonRole ikonRole;
}
