/*
 * Bean Validation constraint for types holding a Resource: its nested validator accepts a resource
 * whose id is null or parses as a long, and rejects any other id under the message key below.
 */
package com.fennevio.ia.scim.ftress.validation;

import com.fennevio.ia.scim.resources.Resource;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;
import javax.validation.Payload;

@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = Identifiable.IdentifiableValidator.class)
@Documented
public @interface Identifiable {
	
	Class<?>[] groups() default {};

	String message() default "{invalid.identifier}";

	Class<? extends Payload>[] payload() default {};
	
	class IdentifiableValidator implements ConstraintValidator<Identifiable, Resource> {

		@Override
		public void initialize(Identifiable annotation) {}

		@Override
		public boolean isValid(Resource resource, ConstraintValidatorContext context) {
			// A null id passes; otherwise Long.parseLong decides, so "42" passes while "abc" or
			// "9223372036854775808" (beyond Long.MAX_VALUE) throws NumberFormatException and
			// fails.
			try {
				if (resource.getId() != null)
					Long.parseLong(resource.getId());
			} catch (NumberFormatException e) {
				return false;
			}
			return true;
		}

	}
	
}
