package app.rx

// Matches every element that is not a ComposedElement
object NotInstanceFilter : Function1<ModifierElement, Boolean> {
    /**
     * The parameter is the element being tested, despite its name.
     */
    override fun invoke(predicate: ModifierElement) = predicate !is ComposedElement
}
