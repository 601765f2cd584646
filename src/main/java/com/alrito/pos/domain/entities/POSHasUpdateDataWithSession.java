/*
 * Lets an entity copy DTO data while using an open Hibernate session.
 */
package com.alrito.pos.domain.entities;

import org.hibernate.Session;

public interface POSHasUpdateDataWithSession<DTO> {
    void updateData(DTO dto, Session session);
}
