/* Stand-in for the personalization engine's group type service: group types and their attributes in the engine's store. */
package com.torneno.kougar.services;

import com.torneno.services.ServiceContext;

public class KougarGroupTypeService extends KougarService {
    public KougarGroupTypeService(ServiceContext sc) {
        super(sc);
    }
}
