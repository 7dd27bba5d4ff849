package app.options;

/** The paper size chosen for a job in the paper source settings; None until one is chosen. */
public enum PaperSizeSetting {
    None
}
