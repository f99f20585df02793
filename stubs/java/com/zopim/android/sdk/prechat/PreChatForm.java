package com.zopim.android.sdk.prechat;

/**
 * Stands in for the Zopim chat SDK's PreChatForm: which fields the form before a chat asks for.
 */
public class PreChatForm {

    public enum Field {
        NOT_REQUIRED, OPTIONAL, OPTIONAL_EDITABLE, REQUIRED, REQUIRED_EDITABLE
    }

    private final Field name;
    private final Field email;
    private final Field phoneNumber;
    private final Field department;
    private final Field message;

    private PreChatForm(Builder b) {
        name = b.name;
        email = b.email;
        phoneNumber = b.phoneNumber;
        department = b.department;
        message = b.message;
    }

    public Field getName() {
        return name;
    }

    public Field getEmail() {
        return email;
    }

    public Field getPhoneNumber() {
        return phoneNumber;
    }

    public Field getDepartment() {
        return department;
    }

    public Field getMessage() {
        return message;
    }

    public static class Builder {

        private Field name = Field.NOT_REQUIRED;
        private Field email = Field.NOT_REQUIRED;
        private Field phoneNumber = Field.NOT_REQUIRED;
        private Field department = Field.NOT_REQUIRED;
        private Field message = Field.NOT_REQUIRED;

        public Builder name(Field field) {
            name = field;
            return this;
        }

        public Builder email(Field field) {
            email = field;
            return this;
        }

        public Builder phoneNumber(Field field) {
            phoneNumber = field;
            return this;
        }

        public Builder department(Field field) {
            department = field;
            return this;
        }

        public Builder message(Field field) {
            message = field;
            return this;
        }

        public PreChatForm build() {
            return new PreChatForm(this);
        }
    }
}
