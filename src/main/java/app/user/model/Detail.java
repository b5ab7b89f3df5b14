package app.user.model;

public class Detail {
}
