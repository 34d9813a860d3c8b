/* Stand-in for the personalization engine's group type service: group types and their attributes in the
   engine's store. System administrators manage them; everybody may see and use them. */
package com.torneno.kougar.services;

import com.torneno.ag.constant.Constants;
import com.torneno.ag.constant.DataMap;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.exceptions.DuplicateNameException;
import com.torneno.suiteapi.common.exceptions.GroupsExtantException;
import com.torneno.suiteapi.common.exceptions.InvalidAttributeValueException;
import com.torneno.suiteapi.common.exceptions.InvalidGroupTypeException;
import com.torneno.suiteapi.common.exceptions.InvalidNameException;
import com.torneno.suiteapi.common.exceptions.UnsupportedAttributeTypeException;
import com.torneno.suiteapi.personalization.Attribute;
import com.torneno.suiteapi.personalization.AttributeType;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class KougarGroupTypeService extends KougarService {
    private static final Logger LOG = Logger.getLogger(KougarGroupTypeService.class);

    /** The attribute types the engine supports. */
    static final int[] ATTRIBUTE_TYPES = { Constants.TYPE_BOOLEAN, Constants.TYPE_STRING, Constants.TYPE_INTEGER,
        Constants.TYPE_FLOAT, Constants.TYPE_DATE, Constants.TYPE_USER, Constants.TYPE_GROUP };

    /** Booleans are kept as "1" and "0"; dates may come as text of the date picker's pattern. */
    static final String DATE_PATTERN = "MM/dd/yyyy";
    static final Long DEFAULT_TYPE = Long.valueOf(0);

    public KougarGroupTypeService(ServiceContext sc) {
        super(sc);
    }

    public Long createGroupType(GroupType groupType) {
        synchronized (k) {
            requireSysAdmin("create group types");
            String name = checkName(groupType.getGroupTypeName(), null);
            GroupType stored = copy(groupType);
            stored.setId(k.nextId());
            stored.setGroupTypeName(name);
            stored.setCreator(me());
            stored.setCreated(Kougar.now());
            stored.setLastModified(stored.getCreated());
            stored.setAttributes(checkAttributes(groupType.getAttributes()));
            k.groupTypes.put(stored.getId(), stored);
            LOG.info(me() + " created the group type " + name + " (" + stored.getId() + ")");
            return stored.getId();
        }
    }

    public void updateGroupType(GroupType groupType) {
        synchronized (k) {
            requireSysAdmin("change group types");
            GroupType stored = groupType(groupType.getId());
            String name = checkName(groupType.getGroupTypeName(), stored.getId());
            Attribute[] attributes = checkAttributes(groupType.getAttributes());
            stored.setGroupTypeName(name);
            stored.setDescription(groupType.getDescription());
            stored.setAttributes(attributes);
            stored.setLastModified(Kougar.now());
            for (Group group : k.groups.values()) {
                if (stored.getId().equals(group.getGroupTypeId())) {
                    group.setGroupTypeName(name);
                }
            }
        }
    }

    public void deleteGroupType(Long groupTypeId) {
        synchronized (k) {
            requireSysAdmin("delete group types");
            groupType(groupTypeId);
            for (Group group : k.groups.values()) {
                if (groupTypeId.equals(group.getGroupTypeId())) {
                    throw new GroupsExtantException("Groups of the type " + groupTypeId + " exist");
                }
            }
            k.groupTypes.remove(groupTypeId);
            LOG.info(me() + " deleted the group type " + groupTypeId);
        }
    }

    public boolean doesGroupTypeExist(String name) {
        return getGroupTypeId(name) != null;
    }

    public Long getGroupTypeId(String name) {
        synchronized (k) {
            for (GroupType type : k.groupTypes.values()) {
                if (type.getGroupTypeName().equalsIgnoreCase(name == null ? "" : name.trim())) {
                    return type.getId();
                }
            }
            return null;
        }
    }

    public GroupType[] getAllGroupTypes() {
        synchronized (k) {
            List<GroupType> types = new ArrayList<GroupType>();
            for (GroupType type : k.groupTypes.values()) {
                types.add(out(type));
            }
            return types.toArray(new GroupType[types.size()]);
        }
    }

    public GroupType getGroupType(Long groupTypeId) {
        synchronized (k) {
            return out(groupType(groupTypeId));
        }
    }

    public GroupType[] getGroupTypes(Long[] groupTypeIds) {
        synchronized (k) {
            GroupType[] types = new GroupType[groupTypeIds.length];
            for (int i = 0; i < groupTypeIds.length; i++) {
                types[i] = out(groupType(groupTypeIds[i]));
            }
            return types;
        }
    }

    /** The default group type (id 0, that of groups without a type of their own) has no attributes. */
    public Attribute[] getGroupTypeAttributes(Long groupTypeId) {
        synchronized (k) {
            if (DEFAULT_TYPE.equals(groupTypeId)) {
                return new Attribute[0];
            }
            return copies(groupType(groupTypeId).getAttributes());
        }
    }

    /** A system administrator may do everything with a type; others may see it, its attributes and use it. */
    public Boolean[] getGroupTypeActions(Long groupTypeId, Integer[] actions) {
        synchronized (k) {
            groupType(groupTypeId);
            List<Integer> everybody = Arrays.asList(Constants.ACTION_GROUPTYPE_VIEW_ATTIRBUTES,
                Constants.ACTION_GROUPTYPE_USE, Constants.ACTION_GROUPTYPE_VIEW_EXISTENCE);
            Boolean[] allowed = new Boolean[actions.length];
            for (int i = 0; i < actions.length; i++) {
                allowed[i] = Boolean.valueOf(isSysAdmin() || everybody.contains(actions[i]));
            }
            return allowed;
        }
    }

    public void addAttribute(Long groupTypeId, Attribute attribute) {
        synchronized (k) {
            requireSysAdmin("change group types");
            GroupType type = groupType(groupTypeId);
            List<Attribute> attributes = new ArrayList<Attribute>(Arrays.asList(copies(type.getAttributes())));
            attributes.add(attribute);
            type.setAttributes(checkAttributes(attributes.toArray(new Attribute[attributes.size()])));
            type.setLastModified(Kougar.now());
        }
    }

    public void deleteAttribute(Long groupTypeId, String name) {
        synchronized (k) {
            requireSysAdmin("change group types");
            GroupType type = groupType(groupTypeId);
            List<Attribute> attributes = new ArrayList<Attribute>();
            for (Attribute attribute : copies(type.getAttributes())) {
                if (!attribute.getName().equals(name)) {
                    attributes.add(attribute);
                }
            }
            type.setAttributes(attributes.toArray(new Attribute[attributes.size()]));
            type.setLastModified(Kougar.now());
        }
    }

    // ---- the store's rules

    GroupType groupType(Long groupTypeId) {
        GroupType type = groupTypeId == null ? null : k.groupTypes.get(groupTypeId);
        if (type == null) {
            throw new InvalidGroupTypeException("No such group type: " + groupTypeId);
        }
        return type;
    }

    private String checkName(String name, Long except) {
        name = name == null ? "" : name.trim();
        if (name.length() == 0) {
            throw new InvalidNameException("A group type needs a name");
        }
        Long owner = getGroupTypeId(name);
        if (owner != null && !owner.equals(except)) {
            throw new DuplicateNameException("The group type name " + name + " is taken");
        }
        return name;
    }

    private static GroupType out(GroupType type) {
        GroupType copy = copy(type);
        copy.setAttributes(copies(type.getAttributes()));
        return copy;
    }

    static Attribute[] copies(Attribute[] attributes) {
        Attribute[] copies = new Attribute[attributes == null ? 0 : attributes.length];
        for (int i = 0; i < copies.length; i++) {
            copies[i] = copy(attributes[i]);
        }
        return copies;
    }

    /** Names must be given and unique; each value must be one of its type (an empty value stands for none). */
    Attribute[] checkAttributes(Attribute[] attributes) {
        Attribute[] checked = copies(attributes);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < checked.length; i++) {
            Attribute attribute = checked[i];
            String name = attribute.getName() == null ? "" : attribute.getName().trim();
            if (name.length() == 0) {
                throw new InvalidNameException("An attribute needs a name");
            }
            if (names.contains(name.toLowerCase())) {
                throw new DuplicateNameException("The attribute name " + name + " is taken");
            }
            names.add(name.toLowerCase());
            attribute.setName(name);
            attribute.setValue(checkValue(attribute.getType(), attribute.getValue(), i));
        }
        return checked;
    }

    Object checkValue(Integer type, Object value, int index) {
        if (type == null || !supported(type.intValue())) {
            throw new UnsupportedAttributeTypeException("Unsupported attribute type: " + type);
        }
        if (value == null || value.toString().trim().length() == 0) {
            return null;
        }
        String text = value.toString().trim();
        try {
            switch (type.intValue()) {
            case Constants.TYPE_BOOLEAN:
                if (text.equalsIgnoreCase("true") || text.equals("1")) {
                    return "1";
                }
                if (!text.equalsIgnoreCase("false") && !text.equals("0")) {
                    throw new IllegalArgumentException(text);
                }
                return "0";
            case Constants.TYPE_INTEGER:
                return value instanceof Number ? Long.valueOf(integral((Number) value)) : Long.valueOf(text);
            case Constants.TYPE_FLOAT:
                return value instanceof Number ? Double.valueOf(((Number) value).doubleValue()) : Double.valueOf(text);
            case Constants.TYPE_DATE:
                return value instanceof Date ? value : new SimpleDateFormat(DATE_PATTERN).parse(text);
            case Constants.TYPE_USER:
                return user(text).getUsername();
            case Constants.TYPE_GROUP:
                new KougarGroupService(sc).group(Long.valueOf(text));
                return text;
            default:
                return text;
            }
        } catch (RuntimeException | ParseException e) {
            throw new InvalidAttributeValueException("Not a value of the type " + DataMap.getTypeName(type) + ": " + text, index);
        }
    }

    private static long integral(Number number) {
        if (number.doubleValue() != Math.rint(number.doubleValue())) {
            throw new IllegalArgumentException(number.toString());
        }
        return number.longValue();
    }

    private static boolean supported(int type) {
        for (int supported : ATTRIBUTE_TYPES) {
            if (supported == type) {
                return true;
            }
        }
        return false;
    }

    /** The attribute types, named by their message keys. */
    static AttributeType[] attributeTypes() {
        AttributeType[] types = new AttributeType[ATTRIBUTE_TYPES.length];
        for (int i = 0; i < types.length; i++) {
            types[i] = new AttributeType();
            types[i].setId(Integer.valueOf(ATTRIBUTE_TYPES[i]));
            types[i].setName(DataMap.getTypeName(Integer.valueOf(ATTRIBUTE_TYPES[i])));
        }
        return types;
    }
}
