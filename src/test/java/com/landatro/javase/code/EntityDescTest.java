/*
 * Checks what EntityDescUtil builds for an entity class. Names are expected to come from the
 * simple class name, pages and template from @EntityRender, and field lists grouped by facet and
 * by relation from @EntityFieldRender and JPA annotations. The defaults apply when there is no
 * render annotation. The nested Item, Keeper and Shop classes refer to one another, so Shop's
 * descriptor links to Item's. The last test reads Gadget, which has no annotations at all.
 */
package com.landatro.javase.code;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

import org.junit.Test;

public class EntityDescTest {

    @Entity
    public static class Item {
        @ManyToOne
        Shop shop;
        @EntityFieldRender
        String title;
    }

    @Entity(name = "keeper")
    public static class Keeper {
    }

    /**
     * Lists GRID and DEFAULT, yet the tests expect only grid as an extra page and
     * hasPage("default") to be false.
     */
    @Entity
    @EntityRender(pages = {PageType.GRID, PageType.DEFAULT}, defaultPage = PageType.VIEW, template = "card",
            stickRules = @StickRule(stickKey = "k", stickScope = 2))
    public static class Shop {
        // The only field with the SEARCH facet, so getFieldByFacet("SEARCH") must return it.
        @EntityFieldRender(facets = {FacetType.LIST, FacetType.SEARCH}, options = {"a", "b"}, page = PageType.INFO)
        String name;
        @EntityFieldRender
        Integer rank;
        // Names Item as the element type; the test expects getType to stay List and getTypeClass
        // to be Item.
        @EntityFieldRender(type = Item.class, render = RenderType.SELECT_MANY)
        @OneToMany(mappedBy = "shop")
        List<Item> items;
        // Its to-one relation is declared only by the @ManyToOne on getKeeper, which the test
        // expects to be read from the getter.
        @EntityFieldRender(facets = FacetType.VIEW)
        Keeper keeper;
        // Has no render annotation, so getField("plain") is expected to be null and ALL to hold
        // four fields.
        String plain;

        @ManyToOne
        public Keeper getKeeper() {
            return keeper;
        }
    }

    @Test
    public void annotationsGiveNamesPagesAndFields() {
        EntityDesc desc = EntityDescUtil.getEntityDesc(Shop.class);
        assertSame(desc, EntityDescUtil.getEntityDesc(Shop.class.getName()));
        assertEquals("Shop", desc.getName());
        assertEquals("shop", desc.getVarName());
        assertEquals("shop", desc.getKeyName());
        assertEquals("shopBean", desc.getBeanName());
        assertEquals("shopViewBean", desc.getViewBeanName(Shop.class));
        assertEquals("keeperBean", desc.getBeanName(Keeper.class));
        // For the simple name Shop the action is lowercased: "list" gives shop/list, and "List"
        // gives shop_list.jsf and "Edit" gives shop_edit.
        assertEquals("shop/list", desc.getModuleName("list"));
        assertEquals("shop_list.jsf", desc.getActionURL("List"));
        assertEquals("shop_message", desc.getBundleName());
        assertEquals("shop_edit", desc.getPermission("Edit"));
        assertEquals("shop_name_view", desc.getFieldPermission(desc.getField("name"), "View"));
        assertEquals("selectedShops", desc.getEntitySelectedName());
        assertEquals("shopSelectedItems", desc.getFieldSelectedName(desc.getField("items")));

        assertArrayEquals(new String[] {"grid"}, desc.getExtPages());
        assertEquals("view", desc.getDefaultPage());
        assertEquals("card", desc.getTemplate());
        assertEquals("k", desc.getStickRules()[0].getStickKey());
        assertEquals(2, desc.getStickRules()[0].getStickScope());
        assertTrue(desc.hasPage("grid") && desc.hasPage("info"));
        assertFalse(desc.hasPage("default"));
        // The expected order ends with the extra page grid after the fixed actions.
        assertEquals(Arrays.asList("add", "remove", "list", "update", "view", "children", "info", "grid"),
                Arrays.asList(desc.getPageActions()));

        assertEquals(4, desc.getFieldList("ALL").size());
        assertNull(desc.getField("plain"));
        // Explicit facets narrow a field: name (LIST, SEARCH) is in LIST but not ADD, and keeper
        // (VIEW) is in neither, while rank and items without facets are in both.
        assertEquals(Arrays.asList(desc.getField("name"), desc.getField("rank"), desc.getField("items")), desc.getFieldList("LIST"));
        assertEquals(Arrays.asList(desc.getField("rank"), desc.getField("items")), desc.getFieldList("ADD"));
        // BASIC holds the plain-valued fields and OBJECT the relations; ONE_TO and MANY_TO split
        // OBJECT by the target side.
        assertEquals(Arrays.asList(desc.getField("name"), desc.getField("rank")), desc.getFieldList("BASIC"));
        assertEquals(Arrays.asList(desc.getField("items"), desc.getField("keeper")), desc.getFieldList("OBJECT"));
        assertEquals(Arrays.asList(desc.getField("keeper")), desc.getFieldList("ONE_TO"));
        assertEquals(Arrays.asList(desc.getField("items")), desc.getFieldList("MANY_TO"));
        assertSame(desc.getField("name"), desc.getFieldByFacet("SEARCH"));
        assertTrue(desc.hasFacet(desc.getField("name"), "SEARCH"));
        // isView is expected to be true for keeper only when a value is given.
        assertFalse(desc.isView(desc.getField("keeper"), null));
        assertTrue(desc.isView(desc.getField("keeper"), new Keeper()));
    }

    @Test
    public void fieldsDescribeTypesAndRelations() {
        EntityDesc desc = EntityDescUtil.getEntityDesc(Shop.class);
        EntityFieldDesc name = desc.getField("name");
        // With no render set, the field is expected to render as TEXT.
        assertEquals("TEXT", name.getRender());
        assertArrayEquals(new String[] {"a", "b"}, name.getOptions());
        assertEquals("info", name.getPage());
        assertEquals(String.class, name.getTypeClass());
        assertNull(name.getTypeEntityDesc());

        EntityFieldDesc items = desc.getField("items");
        assertEquals(List.class, items.getType());
        assertEquals(Item.class, items.getTypeClass());
        assertTrue(items.isToMany() && items.isFromOne());
        assertFalse(items.isToOne() || items.isFromMany());
        assertEquals("shop", items.getMappedBy());
        assertEquals("getShop", items.getMappedByMethod());
        assertEquals("getItems", items.getGetName());
        assertEquals("setItems", items.getSetName());
        assertEquals("Items", items.getFirstUpper());
        // The singular form drops the plural s, so getMethodName("add") gives addItem while
        // getMethodNameMulti keeps removeItems.
        assertEquals("item", items.getSingleFirstLower());
        assertEquals("addItem", items.getMethodName("add"));
        assertEquals("removeItems", items.getMethodNameMulti("remove"));
        assertEquals("shop_children.jsf", items.getPageURL());
        assertSame(EntityDescUtil.getEntityDesc(Item.class), items.getTypeEntityDesc());

        EntityFieldDesc keeper = desc.getField("keeper");
        assertTrue(keeper.isToOne() && keeper.isFromMany());
        assertNull(keeper.getMappedBy());
        // Without mappedBy, the expected getter is the plural of this entity's var name, shop
        // becoming getShops.
        assertEquals("getShops", keeper.getMappedByMethod());
    }

    @Test
    public void classWithoutRenderGetsTheDefaults() {
        EntityDesc desc = EntityDescUtil.getEntityDesc(Item.class);
        assertEquals("message", desc.getTemplate());
        // Without @EntityRender, the template falls back to message and the default page to list.
        assertEquals("list", desc.getDefaultPage());
        assertEquals(0, desc.getExtPages().length);
        assertEquals(Arrays.asList(desc.getField("title")), desc.getFieldList("BASIC"));
    }

    @Test
    public void xmlDescriptorTakesThePlaceOfAnnotations() {
        EntityDesc desc = EntityDescUtil.getEntityDesc(Gadget.class);
        assertEquals(Gadget.class, desc.getEntityClass());
        EntityFieldDesc label = desc.getField("label");
        assertEquals("TEXT", label.getRender());
        // Facets read from the descriptor come back as the same strings the annotations produce.
        assertArrayEquals(new String[] {"LIST", "SEARCH"}, label.getFacets());
        assertArrayEquals(new String[] {"x", "y"}, label.getOptions());
        assertEquals(Arrays.asList(label), desc.getFieldList("BASIC"));
        assertEquals(Item.class, desc.getField("parts").getTypeClass());
        assertEquals(Arrays.asList(label, desc.getField("parts")), desc.getFieldList("LIST"));
        assertEquals(Arrays.asList(desc.getField("parts")), desc.getFieldList("MANY_TO"));
    }
}
