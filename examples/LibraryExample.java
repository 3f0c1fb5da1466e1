// A short caller of the library: defines a class, stores a few objects, reads them back and prints them.
import com.dorvevik.data.*;
import com.dorvevik.data.Class;
import com.dorvevik.data.schemaProvider.SchemaProvider;
import com.dorvevik.db.*;

public class LibraryExample {
    public static void main(String[] args) {
        new Connection("target/example.boot").makeCurrent();
        try (TransactionScope tx = new TransactionScope(TransactionMode.READ_UPDATE)) {
            // The class is defined only when the lookup finds none, so running again against the
            // same boot file reuses the existing Person definition and just adds three more
            // objects.
            if (Class.lookupClass("Person") == null)
                SchemaProvider.getDefaultPersistentProvider().represent(new ClassBuilder("Person").setSuperclass("ooObj")
                        .addAttribute(LogicalType.STRING, "name").addAttribute(LogicalType.INTEGER, "age").build());
            // Looked up again because the earlier lookup may have returned null before the class
            // was defined.
            Class person = Class.lookupClass("Person");
            String[] names = {"Ann", "Bob", "Cy"};
            for (int i = 0; i < names.length; i++) {
                Instance p = Instance.createPersistent(person);
                p.getAttributeValue("name").set(names[i]);
                // Each age is 30 plus the name's index: Ann 30, Bob 31, Cy 32.
                p.getAttributeValue("age").set(30 + i);
            }
            tx.complete();
        }
        // Reading happens in a separate read-only transaction, opened only after the update scope
        // has closed.
        try (TransactionScope tx = new TransactionScope(TransactionMode.READ_ONLY)) {
            Class person = Class.lookupClass("Person");
            Variable name = new Variable(), age = new Variable();
            for (Variable object : Class.createScanSequence(person.getClassNumber())) {
                Instance p = object.instanceValue();
                // The same two Variables are refilled for each scanned object rather than created
                // per pass.
                p.getAttributeValue(person.lookupAttribute("name"), name);
                p.getAttributeValue(person.lookupAttribute("age"), age);
                System.out.println(p.getObjectId() + " " + name.stringValue() + " " + age.intValue());
            }
            tx.complete();
        }
    }
}
