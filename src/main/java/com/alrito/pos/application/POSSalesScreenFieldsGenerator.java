/*
 * Standalone generator that writes the Java source of POSSalesScreenFields, a class whose lazily
 * filled static list holds field names. The names are those of every field declared on
 * POSNewSalesScreen and its superclasses whose type is a Control or NamaSearchBox but not a Label.
 * The generated file is written under POS_GUI_ROOT, replacing any existing one.
 */
package com.alrito.pos.application;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ProjectPathUtil;
import com.alrito.namacontrols.NamaSearchBox;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.Collectors;

import javafx.scene.control.Control;
import javafx.scene.control.Label;

public class POSSalesScreenFieldsGenerator {

    public static void main(String[] args) throws IOException {
        POSResourcesUtil.generatingDataModel = true;

        StringBuilder builder = new StringBuilder();
        builder.append("""
                package com.alrito.namapos.postactions;

                import java.util.*;

                public class POSSalesScreenFields
                {
                	private static List<String> fields;

                	public static List<String> getFields()
                	{
                		if (fields == null)
                			initFields();
                		return fields;
                	}

                	private static void initFields()
                	{
                		fields = new ArrayList<>();
                """);
        builder.append("\t\tfields.addAll(Arrays.asList(");
        addSalesScreenFields(POSNewSalesScreen.class, builder);
        // Closes the Arrays.asList call, initFields and the class.
        builder.append(" ));\n  \t}\n  }\n");

        Files.write(new File(ProjectPathUtil.POS_GUI_ROOT,
                        "src/main/java/com/alrito/namapos/postactions/POSSalesScreenFields.java")
                .toPath(), builder.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Recurses to the superclass first, so inherited fields are listed before the subclass's own;
     * recursion ends at Object, whose superclass is null.
     */
    private static void addSalesScreenFields(Class<?> klass, StringBuilder builder) {
        var superclass = klass.getSuperclass();
        if (superclass != null) {
            addSalesScreenFields(superclass, builder);
        }
        String names = Arrays.stream(klass.getDeclaredFields())
                .filter(f -> (Control.class.isAssignableFrom(f.getType())
                        || NamaSearchBox.class.isAssignableFrom(f.getType()))
                        && ObjectChecker.isFalse(Label.class.isAssignableFrom(f.getType())))
                .map(f -> "\"" + f.getName() + "\"").collect(Collectors.joining(","));
        // A comma is added only between non-empty groups. For example, if the superclass adds "a"
        // right after "(" and the subclass has "b", the result is ("a","b". Empty groups add
        // nothing.
        if (!names.isEmpty() && builder.charAt(builder.length() - 1) != '(') {
            builder.append(',');
        }
        builder.append(names);
    }
}
