package app.adapter;

// pusta klasa pomocnicza
public class HolderTagA {
}
