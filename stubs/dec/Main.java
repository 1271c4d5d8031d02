package dec;

import daldabex.v1.ValidatorImpl;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** Stand-in for the host framework that loads validators: dec.Main [-e] [-db JDBC_URL] FILE... */
public class Main {
	public static void main(String[] args) throws Exception {
		ValidatorImpl validator = new ValidatorImpl();
		int extract = 0, status = 0;
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-e")) {
				extract = 1;
			} else if (args[i].equals("-db")) {
				validator._writeDB = true;
				validator._dbUrl = args[++i];
			} else {
				validator._extractValuesFlag = extract;
				Info info = new Info();
				List<String> errors = validator.validate(new FileInputStream(args[i]), info);
				System.out.println(args[i] + ": " + errors.size() + " erori");
				errors.forEach(System.out::println);
				for (Field field : Info.class.getFields()) {
					if (field.get(info) instanceof String) {
						System.out.println(field.getName() + " = " + field.get(info));
					}
				}
				info._values.forEach((name, value) -> System.out.println(name + " = "
						+ (value instanceof String[] ? Arrays.toString((String[]) value) : value)));
				status = errors.isEmpty() ? status : 1;
			}
		}
		System.exit(status);
	}
}
